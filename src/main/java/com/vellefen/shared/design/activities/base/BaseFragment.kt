/*
 * Base fragment that gives subclasses a lazily built progress HUD, long toasts and a hook called
 * with each pro entitlement state. The hook runs only while the view is at least started. The HUD
 * is dismissed and dropped when the view is destroyed.
 */
package com.vellefen.shared.design.activities.base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.design.views.PZProgressHUD
import com.vellefen.shared.session.ProEntitlementState
import kotlinx.coroutines.launch

open class BaseFragment : Fragment() {
    private var dialog: PZProgressHUD? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection is cancelled when the view drops below STARTED and restarts on the
                // next start, so the hook can be called again on each start.
                PZAppData.proEntitlementState.collect { onProEntitlementChanged(it) }
            }
        }
    }

    override fun onDestroyView() {
        hideProgressDialog()
        // Dropping the HUD makes the next view build a new one from its current context.
        dialog = null
        super.onDestroyView()
    }

    protected open fun onProEntitlementChanged(state: ProEntitlementState) = Unit

    fun showProgressDialog() {
        // Nothing is shown while the fragment has no context.
        val context = context ?: return
        if (dialog == null) {
            dialog = PZProgressHUD(context).setMessage(getString(R.string.loading))
        }
        // Exceptions from show are swallowed, so callers need no guard.
        try {
            dialog?.show()
        } catch (_: Exception) {
        }
    }

    fun hideProgressDialog() {
        try {
            if (dialog?.isShowing() == true) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showToastMessage(message: String) {
        val context = context ?: return
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}

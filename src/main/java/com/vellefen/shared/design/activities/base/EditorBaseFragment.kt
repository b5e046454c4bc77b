/*
 * Base for editor tool fragments. Once the view exists, it takes the active editor view and the
 * screen density from an EditorActivity host; with no such host it routes back to the main menu
 * instead. The navigation helpers use the host's own routing when there is one, and otherwise
 * replace the frameEditorTool container directly. The custom color picker is instead added on top
 * with a back stack entry, so pressing back returns to the calling tool.
 */
package com.vellefen.shared.design.activities.base

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentTransaction

import com.vellefen.shared.R
import com.vellefen.shared.design.editor.EditorActivity
import com.vellefen.shared.design.editor.EditorBackgroundFragment
import com.vellefen.shared.design.editor.EditorCustomColorFragment
import com.vellefen.shared.design.editor.EditorMainMenuFragment
import com.vellefen.shared.editor.EditorView

open class EditorBaseFragment : BaseFragment() {
    /**
     * Assigned only when an EditorActivity host is present, so check isEditorViewInitialized
     * before reading it or an UninitializedPropertyAccessException follows.
     */
    lateinit var editorView: EditorView
        protected set

    protected var density: Float = 1f

    protected val editorHost: EditorActivity?
        get() = activity as? EditorActivity

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        
        val host = editorHost
        if (host == null) {
            // The main menu is excluded because with no host gotoMainMenu puts a new
            // EditorMainMenuFragment in place, and that fragment would then run this same path
            // again.
            if (this !is EditorMainMenuFragment) {
                gotoMainMenu()
            }
            return
        }

        editorView = host.getActiveEditorView()
        density = resources.displayMetrics.density
    }

    protected fun isEditorViewInitialized(): Boolean {
        // The != false check treats a missing host as ready, so without an EditorActivity only the
        // lateinit check decides.
        return this::editorView.isInitialized &&
            (editorHost?.isEditorToolRoutingReady() != false)
    }

    protected fun gotoMainMenu() {
        val host = editorHost
        if (host != null) {
            host.gotoEditorMainMenu()
        } else {
            val trans = requireActivity().supportFragmentManager.beginTransaction()
            trans.replace(R.id.frameEditorTool, EditorMainMenuFragment())
            // commitAllowingStateLoss lets the switch go through even after the state is saved,
            // though the change may be lost on restore.
            trans.commitAllowingStateLoss()
        }
    }

    protected fun gotoBackgroundMenu() {
        val host = editorHost
        if (host != null) {
            host.gotoBackgroundMenu()
        } else {
            val trans = requireActivity().supportFragmentManager.beginTransaction()
            trans.replace(R.id.frameEditorTool, EditorBackgroundFragment())
            trans.commitAllowingStateLoss()
        }
    }

    protected fun gotoCustomColorForColor(
        color: Int,
        callBack: (color: Int) -> Unit,
    ) {
        val trans: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        val customColorFragment: EditorCustomColorFragment = EditorCustomColorFragment()
        customColorFragment.orgColor = color
        // Only the first argument of the picker's callback is passed on; the other two are
        // dropped.
        customColorFragment.onChangeColor = { color, _, _ ->
            callBack(color)
        }
        // It is added rather than replaced, and with addToBackStack the current tool stays
        // underneath and comes back on back press.
        trans.add(R.id.frameEditorTool, customColorFragment)
        trans.addToBackStack(null)
        trans.commit()
    }
}

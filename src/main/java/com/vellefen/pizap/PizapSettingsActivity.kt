/*
 * Handles the shared settings screen's account actions for piZap: sign-in opens LoginActivity, and
 * account creation shows the auth dialog under the application's tag. Sign-out and deletion first
 * try the hosted logout, fall back to a local PZAppData logout when it returns false, and then
 * re-render.
 */
package com.vellefen.pizap

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.vellefen.pizap.user.LoginActivity
import com.vellefen.pizap.user.PZUserAuthDialogFragment
import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.activities.PZSettingsActivity
import com.vellefen.shared.session.cognito.MobileAuthSessionRuntime
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(PZSettingsActivity::class)
class PizapSettingsActivity : Hilt_PizapSettingsActivity() {

    override fun showSignIn() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    override fun showCreateAccount() {
        val dialog = PZUserAuthDialogFragment.newInstance(
            isSigningIn = false
        )
        dialog.show(supportFragmentManager, "UserAuthDialog")
    }

    override fun performSignOut() {
        lifecycleScope.launch {
            val completedHostedLogout =
                MobileAuthSessionRuntime.logoutAndClearIfCognito()
            if (!completedHostedLogout) {
                PZAppData.userLogout()
            }
            // The screen is re-rendered before the hosted logout page opens, so settings already
            // shows the user signed out on return.
            renderState()
            if (completedHostedLogout) {
                MobileAuthSessionRuntime.launchHostedLogout(this@PizapSettingsActivity)
            }
        }
    }

    override fun onAccountDeleted() {
        lifecycleScope.launch {
            val completedHostedLogout =
                MobileAuthSessionRuntime.logoutAndClearIfCognito()
            if (!completedHostedLogout) {
                PZAppData.userLogout()
            }
            renderState()
            showAccountRemovalConfirmation()
        }
    }
}

package com.vellefen.pizap

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.vellefen.pizap.user.LoginActivity
import com.vellefen.pizap.user.PZUserAuthDialogFragment
import com.vellefen.shared.PZAppData
import com.vellefen.shared.session.cognito.MobileAuthSessionRuntime
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class PizapApplication : PZApplication() {

    /**
     * Session runtime is installed after base application setup, before any activity can ask for
     * session state.
     */
    override fun onCreate() {
        super.onCreate()
        MobileAuthSessionRuntime.install(this)
    }

    override fun popToMainScreen(context: Context) {
        // Set before the start so MainActivity reads the home tab request when it comes forward.
        PZAppData.setShowHomeTab(true)
        val intent = Intent(context, MainActivity::class.java).apply {
            // Reuses an existing MainActivity in the task, finishing activities above it instead
            // of stacking a new copy.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(intent)
    }

    override fun showUserSignInScreen(activity: AppCompatActivity) {
        val dialog = PZUserAuthDialogFragment.newInstance(
            isSigningIn = true
        )
        dialog.show(activity.supportFragmentManager, "UserAuthDialog")
    }

    override fun showSessionExpiredScreen(activity: AppCompatActivity) {
        // The login screen or an already shown auth dialog covers re-authentication; this avoids a
        // duplicate. The tag must match every other show of this dialog.
        if (activity is LoginActivity) return
        if (activity.supportFragmentManager.findFragmentByTag("UserAuthDialog") != null) return

        val dialog = PZUserAuthDialogFragment.newInstance(
            isSigningIn = true,
            showLogin = true
        )
        dialog.show(activity.supportFragmentManager, "UserAuthDialog")
    }
}

/*
 * Connects piZap to the shared PZApplication base that Hilt generates as Hilt_PizapApplication. At
 * startup it installs the auth session runtime, and it answers the base's callbacks for returning
 * home, prompting sign-in and handling an expired session. Both sign-in prompts show
 * PZUserAuthDialogFragment under one tag, and showSessionExpiredScreen uses that tag to find a
 * dialog that is already open. The remaining members report login, PRO and token state from
 * PZAppData, except for a user assigned directly to currentLoggedInUser.
 */
package com.vellefen.pizap

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.vellefen.pizap.user.LoginActivity
import com.vellefen.pizap.user.PZUserAuthDialogFragment
import com.vellefen.pizap.model.User
import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.extensions.isNetworkConnected
import com.vellefen.shared.design.extensions.showNoInternetAlert
import com.vellefen.shared.session.cognito.MobileAuthSessionRuntime
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(PZApplication::class)
class PizapApplication : Hilt_PizapApplication() {

    override fun onCreate() {
        super.onCreate()
        // This runs after super.onCreate, so it happens once per process before any activity
        // starts.
        MobileAuthSessionRuntime.install(this)
    }

    override fun popToMainScreen(context: Context) {
        PZAppData.setShowHomeTab(true)
        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP finishes the activities above an existing MainActivity, and the home-tab
            // flag is set first so MainActivity can read it.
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
        if (activity is LoginActivity) return
        // The method returns early on the login screen or while a dialog with the shared tag is
        // open, so repeated expiry callbacks show at most one prompt.
        if (activity.supportFragmentManager.findFragmentByTag("UserAuthDialog") != null) return

        val dialog = PZUserAuthDialogFragment.newInstance(
            isSigningIn = true,
            showLogin = true
        )
        dialog.show(activity.supportFragmentManager, "UserAuthDialog")
    }

    // Members the older screens call, answered from the current session.
    fun isLoggedIn() = PZAppData.isLoggedIn()
    fun isPROUser() = PZAppData.isPROUser()
    val accessToken: String get() = PZAppData.userAccessToken
    fun showAds() = !isPROUser()
    fun hasNetworkConnection() = isNetworkConnected()
    fun showNoNetwork(context: Context) { (context as? Activity)?.showNoInternetAlert() }

    /** Set by the older sign-in; otherwise the signed-in user of the current session. Null signs out. */
    var currentLoggedInUser: User? = null
        set(value) {
            field = value
            // Assigning null also ends the shared session; a non-null value only overrides what
            // the getter returns.
            if (value == null) PZAppData.userLogout()
        }
        get() = field ?: PZAppData.userInfo?.let { info ->
            User().apply {
                userName = info.userName
                name = info.name
                profileImage = info.profileImage
                tagLine = info.tagline
                galleryStyle = info.galleryStyle
                fbUserId = info.fBUserId
                isHasPassword = info.hasPassword
                access_token = accessToken
                // A fresh User is built on each read with zero photos and no upgrades, so changes
                // made to it are not kept.
                numberPhotos = 0L
                upgrades = ArrayList()
            }
        }

    companion object {
        @JvmStatic fun popupPROUpgrade(activity: Activity) = PZAppData.showPROUpgradeScreen(activity)
        @JvmStatic fun isPRO(context: Context) = PZAppData.isPROUser()
    }
}

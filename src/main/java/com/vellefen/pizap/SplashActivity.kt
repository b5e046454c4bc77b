/*
 * Decides where the app goes after the splash screen. A start from the launcher (ACTION_MAIN) goes
 * straight to MainActivity with an extra asking it to validate the stored session, through
 * onboarding if that has not been shown yet, and returns at once. Any other intent is resolved as
 * a possible share off the main thread, and the stored session is checked. MainActivity is then
 * started, and the editor is opened on the shared image only when the session is usable. Finally
 * the task's activities are finished.
 */
package com.vellefen.pizap

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.activities.PZOnboardingActivity
import com.vellefen.shared.design.network.SessionManager
import com.vellefen.shared.design.utils.PZShareIntentResolver
import com.vellefen.shared.design.utils.PZShareIntentResult
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    @Inject
    lateinit var startupSessionValidator: Lazy<PizapStartupSessionValidator>

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as the androidx splashscreen
        // library requires.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // The condition is always true, so the splash stays visible until this activity finishes.
        splashScreen.setKeepOnScreenCondition { true }

        val launchedFromLauncher = intent.action == Intent.ACTION_MAIN

        if (launchedFromLauncher) {
            // Launcher starts hand off to MainActivity and ask it to validate the stored session.
            val main = Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("com.vellefen.pizap.extra.VALIDATE_STARTUP_SESSION", true)
            // When onboarding has not been shown, the MainActivity intent is handed to the
            // onboarding intent builder instead of being started directly.
            startActivity(if (PZAppData.showedOnboardingScreen) main else PZOnboardingActivity.createIntent(this, main))
            finish()
            return
        }

        lifecycleScope.launch {
            // Resolving the share intent runs on the IO dispatcher, off the main thread.
            val shareResult = withContext(Dispatchers.IO) {
                PZShareIntentResolver.resolve(this@SplashActivity, intent)
            }
            val storedSessionExpired = startupSessionValidator.get().validateStoredSession()
            // A true result from validateStoredSession means expired, so the session counts as
            // usable only when both checks report it as not expired.
            val sessionUsable =
                !storedSessionExpired && !SessionManager.isSessionExpired()

            // Any result other than EditPhoto, or an unusable session, gives null, and
            // then no editor is opened.
            val shareIntentHanded =
                if (sessionUsable) shareResult as? PZShareIntentResult.EditPhoto else null
            val mainIntent = Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(mainIntent)

            if (shareIntentHanded != null) {
                // With several shared images only one is opened. The toast says so, for example
                // "first of 3".
                if (shareIntentHanded.imageCount > 1) {
                    Toast.makeText(
                        this@SplashActivity,
                        getString(
                            R.string.share_intent_editing_first_of_n,
                            shareIntentHanded.imageCount
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
                PZAppData.gotoEditorWithImagePath(
                    shareIntentHanded.localFile.path,
                    null,
                    this@SplashActivity
                )
            }

            // This finishes this activity and those below it in the task that share its affinity,
            // including the MainActivity started above.
            finishAffinity()
        }
    }
}

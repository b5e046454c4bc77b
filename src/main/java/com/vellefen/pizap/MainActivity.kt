/*
 * Hosts the main tabs, opening on PZHomeFragment, and sends the side menu to
 * PizapSettingsActivity. When an intent reaching onCreate or onNewIntent carries the
 * startup-validation flag, the flag is cleared and the validator runs in lifecycleScope. If it
 * reports expiry and SessionManager has not already marked the session expired, the user is logged
 * out and the expiry is announced.
 */
package com.vellefen.pizap

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.vellefen.pizap.databinding.ActivityPizapMainBinding
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZMainTabsActivity
import com.vellefen.shared.design.fragments.PZHomeFragment
import com.vellefen.shared.design.network.SessionManager
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

const val EXTRA_VALIDATE_STARTUP_SESSION = "com.vellefen.pizap.extra.VALIDATE_STARTUP_SESSION"

/**
 * Main screen: the home and projects tabs, the side menu (settings) and the try-PRO button.
 */
@AndroidEntryPoint(PZMainTabsActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Lazy, so the validator and its repository are only built when the first flagged intent calls
     * get().
     */
    @Inject
    lateinit var startupSessionValidator: Lazy<PizapStartupSessionValidator>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpTabs(ActivityPizapMainBinding.inflate(layoutInflater).root, savedInstanceState) { PZHomeFragment() }
        validateStartupSession(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        validateStartupSession(intent)
    }

    /** An expired stored session is cleared and reported, so the session-expired screen shows. */
    private fun validateStartupSession(intent: Intent) {
        if (!intent.getBooleanExtra(EXTRA_VALIDATE_STARTUP_SESSION, false)) return
        // Clearing the flag makes any later call with this same Intent object return early.
        intent.removeExtra(EXTRA_VALIDATE_STARTUP_SESSION)
        lifecycleScope.launch {
            // The second check skips cleanup when the session was already marked expired, which is
            // the case where the validator returns true at once.
            if (startupSessionValidator.get().validateStoredSession() && !SessionManager.isSessionExpired()) {
                PZAppData.userLogout()
                SessionManager.notifySessionExpiredAfterSessionCleared()
            }
        }
    }

    override fun onSideMenu() {
        startActivity(Intent(this, PizapSettingsActivity::class.java))
    }
}

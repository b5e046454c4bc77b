package com.vellefen.pizap

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.vellefen.pizap.databinding.ActivityPizapMainBinding
import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZMainActivityDelegate
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.fragments.PZHomeFragment
import com.vellefen.shared.design.fragments.PZMyProjectsFragment
import com.vellefen.shared.design.network.SessionManager
import com.vellefen.shared.session.ProEntitlementState
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Intent extra key, prefixed with the package name so it cannot clash with extras from other apps.
 */
const val EXTRA_VALIDATE_STARTUP_SESSION = "com.vellefen.pizap.extra.VALIDATE_STARTUP_SESSION"

/**
 * Main screen: the home and projects tabs, the side menu (settings) and the try-PRO button.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class MainActivity : Hilt_MainActivity(), PZMainActivityDelegate {

    @Inject
    lateinit var startupSessionValidator: Lazy<PizapStartupSessionValidator>

    private lateinit var binding: ActivityPizapMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPizapMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.frameHomeView.id, PZHomeFragment())
                .replace(binding.frameProjectsView.id, PZMyProjectsFragment())
                .commit()
        }
        binding.llHome.setOnClickListener { onTabHome() }
        binding.llProject.setOnClickListener { onTabProjects() }
        binding.llTryPro.setOnClickListener { onTryPro() }
        onTabHome()
        validateStartupSession(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        validateStartupSession(intent)
    }

    override fun onResume() {
        super.onResume()
        if (PZAppData.consumeShowHomeTab()) onTabHome()
    }

    /** An expired stored session is cleared and reported, so the session-expired screen shows. */
    private fun validateStartupSession(intent: Intent) {
        if (!intent.getBooleanExtra(EXTRA_VALIDATE_STARTUP_SESSION, false)) return
        intent.removeExtra(EXTRA_VALIDATE_STARTUP_SESSION)
        lifecycleScope.launch {
            if (startupSessionValidator.get().validateStoredSession() && !SessionManager.isSessionExpired()) {
                PZAppData.userLogout()
                SessionManager.notifySessionExpiredAfterSessionCleared()
            }
        }
    }

    private fun selectTab(home: Boolean) {
        binding.frameHomeView.isVisible = home
        binding.frameProjectsView.isVisible = !home
        binding.llHome.isSelected = home
        binding.ivHome.isSelected = home
        binding.tvHome.isSelected = home
        binding.llProject.isSelected = !home
        binding.ivProject.isSelected = !home
        binding.tvProjects.isSelected = !home
    }

    override fun onProEntitlementChanged(state: ProEntitlementState) {
        binding.llTryPro.isVisible = !state.isPro
    }

    override fun onTabHome() = selectTab(true)

    override fun onTabProjects() = selectTab(false)

    override fun onSideMenu() {
        startActivity(Intent(this, PizapSettingsActivity::class.java))
    }

    override fun onTryPro() {
        PZAppData.showPROUpgradeScreen(this)
    }
}

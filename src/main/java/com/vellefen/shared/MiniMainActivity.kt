package com.vellefen.shared

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.vellefen.shared.databinding.ActivityMainBinding
import com.vellefen.shared.design.activities.PZSettingsActivity
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.fragments.PZHomeFragment
import com.vellefen.shared.design.fragments.PZMyProjectsFragment
import com.vellefen.shared.session.ProEntitlementState
import dagger.hilt.android.AndroidEntryPoint

/**
 * Main screen of the variants that start through onboarding: the variant's home fragment, the
 * projects tab, the side menu (settings) and the try-PRO button.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class MiniMainActivity : Hilt_MiniMainActivity(), PZMainActivityDelegate {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (savedInstanceState == null) {
            val homeFragment = PZBaseApplication.instance?.appVariantConfig?.homeFragmentFactory?.invoke() ?: PZHomeFragment()
            supportFragmentManager.beginTransaction()
                .replace(binding.frameHomeView.id, homeFragment)
                .replace(binding.frameProjectsView.id, PZMyProjectsFragment())
                .commit()
        }
        binding.llHome.setOnClickListener { onTabHome() }
        binding.llProject.setOnClickListener { onTabProjects() }
        binding.llTryPro.setOnClickListener { onTryPro() }
        onTabHome()
    }

    override fun onResume() {
        super.onResume()
        if (PZAppData.consumeShowHomeTab()) onTabHome()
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
        startActivity(Intent(this, PZSettingsActivity::class.java))
    }

    override fun onTryPro() {
        PZAppData.showPROUpgradeScreen(this)
    }
}

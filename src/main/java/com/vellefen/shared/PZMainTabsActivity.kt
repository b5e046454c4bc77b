/*
 * Gives main screens two tabs, home and projects, hosted in one activity, plus a button that opens
 * the PRO upgrade screen. A subclass calls setUpTabs with its inflated root and a factory for the
 * home fragment. After that, tab clicks, onResume and entitlement changes act on the same binding,
 * switching tabs through selectTab or toggling the try-PRO button.
 */
package com.vellefen.shared

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.vellefen.shared.databinding.ActivityMainBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.fragments.PZMyProjectsFragment
import com.vellefen.shared.session.ProEntitlementState

/**
 * Home and projects tabs and the try-PRO button of the main screens, whose layouts hold the views of
 * activity_main.
 */
abstract class PZMainTabsActivity : PZBaseActivity(), PZMainActivityDelegate {

    /**
     * Set in setUpTabs; onResume or onProEntitlementChanged reaching the binding before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMainBinding

    protected fun setUpTabs(root: View, savedInstanceState: Bundle?, homeFragment: () -> Fragment) {
        binding = ActivityMainBinding.bind(root)
        setContentView(root)

        // On a fresh start both fragments are put in their frames; after recreation the fragment
        // manager restores them, so the home factory is not called again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.frameHomeView.id, homeFragment())
                .replace(binding.frameProjectsView.id, PZMyProjectsFragment())
                .commit()
        }
        binding.llHome.setOnClickListener { onTabHome() }
        binding.llProject.setOnClickListener { onTabProjects() }
        binding.llTryPro.setOnClickListener { onTryPro() }
        // Home is selected on every setup, including after recreation.
        onTabHome()
    }

    override fun onResume() {
        super.onResume()
        // Switches to home only when PZAppData reports true.
        if (PZAppData.consumeShowHomeTab()) onTabHome()
    }

    /**
     * Both fragments stay attached and only visibility changes, so exactly one frame shows and
     * neither fragment is recreated; selected state goes on container, icon and label alike.
     */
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
        // Hidden for pro users, shown otherwise.
        binding.llTryPro.isVisible = !state.isPro
    }

    override fun onTabHome() = selectTab(true)

    override fun onTabProjects() = selectTab(false)

    override fun onTryPro() {
        PZAppData.showPROUpgradeScreen(this)
    }
}

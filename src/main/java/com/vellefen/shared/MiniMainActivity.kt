package com.vellefen.shared

import android.content.Intent
import android.os.Bundle
import com.vellefen.shared.databinding.ActivityMainBinding
import com.vellefen.shared.design.activities.PZSettingsActivity
import com.vellefen.shared.design.fragments.PZHomeFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * Main screen of the variants that start through onboarding: the variant's home fragment, the
 * projects tab, the side menu (settings) and the try-PRO button.
 */
@AndroidEntryPoint(PZMainTabsActivity::class)
class MiniMainActivity : Hilt_MiniMainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpTabs(ActivityMainBinding.inflate(layoutInflater).root, savedInstanceState) {
            PZBaseApplication.instance?.appVariantConfig?.homeFragmentFactory?.invoke() ?: PZHomeFragment()
        }
    }

    override fun onSideMenu() {
        startActivity(Intent(this, PZSettingsActivity::class.java))
    }
}

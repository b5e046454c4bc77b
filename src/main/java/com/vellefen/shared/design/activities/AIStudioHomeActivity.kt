/*
 * Hosts the AI Studio hub fragment under a back button and a creations button, and picks the
 * catalog scope from a boolean intent extra. Callers that want the whole catalog build their
 * intent through fullScopeIntent. A plain intent yields the curated scope.
 */
package com.vellefen.shared.design.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vellefen.shared.databinding.ActivityAiStudioHomeBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.aistudio.catalog.AIStudioCatalogScope
import com.vellefen.shared.design.aistudio.hub.AIStudioDefaultNavigator
import com.vellefen.shared.design.fragments.AIStudioHubFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * AI Studio home: the tool hub (curated, or every tool with [fullScopeIntent]) and the way to the
 * user's creations.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class AIStudioHomeActivity : Hilt_AIStudioHomeActivity() {

    private lateinit var binding: ActivityAiStudioHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiStudioHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { finish() }
        binding.btnCreations.setOnClickListener { AIStudioDefaultNavigator(this).openCreations() }

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing hub, and replacing it again would rebuild it and drop its
        // state.
        if (savedInstanceState == null) {
            // A missing extra defaults to false, so an intent without it opens CURATED.
            val scope = if (intent.getBooleanExtra(EXTRA_FULL_SCOPE, false)) {
                AIStudioCatalogScope.FULL
            } else {
                AIStudioCatalogScope.CURATED
            }
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentHub.id, AIStudioHubFragment.newInstance(scope))
                .commit()
        }
    }

    companion object {
        /**
         * The key is private, so fullScopeIntent is the only shown way to set it.
         */
        private const val EXTRA_FULL_SCOPE = "aiStudioFullScope"

        fun fullScopeIntent(context: Context): Intent =
            Intent(context, AIStudioHomeActivity::class.java).putExtra(EXTRA_FULL_SCOPE, true)
    }
}

/*
 * Shows a static guide layout whose only wired control, the close button, finishes the activity.
 */
package com.vellefen.shared.design.activities

import android.os.Bundle
import com.vellefen.shared.databinding.ActivityIcGuideBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(PZBaseActivity::class)
class ICGuideActivity : Hilt_ICGuideActivity() {
    private lateinit var binding: ActivityIcGuideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIcGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Close only finishes the activity; no result is set here.
        binding.btnClose.setOnClickListener { finish() }
    }
}

/*
 * Full-screen preview that loads the image file named by the "iconImagePath" extra into the icon
 * view and closes when the close button is tapped.
 */
package com.vellefen.shared.design.activities

import android.os.Bundle
import coil.load
import com.vellefen.shared.databinding.ActivityIcPreviewBinding
import com.vellefen.shared.design.activities.base.PZBaseActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

/**
 * Shows the app icon being edited on a phone home screen.
 */
@AndroidEntryPoint(PZBaseActivity::class)
class ICPreviewActivity : Hilt_ICPreviewActivity() {
    private lateinit var binding: ActivityIcPreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIcPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Coil loads the file asynchronously; with no extra, nothing is loaded and the icon view
        // keeps its layout content.
        intent.getStringExtra("iconImagePath")?.let { binding.ivIcon.load(File(it)) }
        binding.btnClose.setOnClickListener { finish() }
    }
}

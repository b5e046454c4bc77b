/*
 * A dialog with a transparent full-screen window around the generation layout; back presses and
 * outside taps do not cancel it. The title can be set at any time: it is stored and applied once
 * the binding exists. The artwork animation starts in onStart and stops in onStop, following the
 * dialog's visibility.
 */
package com.vellefen.shared.design.aistudio.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.vellefen.shared.R
import com.vellefen.shared.databinding.LayoutAiGenerationOverlayBinding

/**
 * Full-screen overlay shown while an AI image is generated; only dismiss() closes it.
 */
class AIStudioGenerationHUD(private val activity: Activity) : Dialog(activity) {

    private var binding: LayoutAiGenerationOverlayBinding? = null
    private var title: CharSequence = activity.getString(R.string.loading)

    /** Null or blank restores the default loading text. */
    fun setHudTitle(value: CharSequence?) {
        // A blank value also counts as missing, so whitespace alone never replaces the loading
        // text.
        title = value?.takeIf { it.isNotBlank() } ?: activity.getString(R.string.loading)
        // The binding is null before onCreate; in that case onCreate applies the stored title.
        binding?.tvMessage?.text = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = LayoutAiGenerationOverlayBinding.inflate(layoutInflater).also { setContentView(it.root) }
        binding?.tvMessage?.text = title
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStart() {
        super.onStart()
        // The layout is set in onStart, once the window is attached, so the overlay covers the
        // whole screen.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        binding?.viewArtwork?.start()
    }

    override fun onStop() {
        binding?.viewArtwork?.stop()
        super.onStop()
    }

    override fun show() {
        // The call returns silently, so callers need not check the activity's state before showing
        // the overlay.
        if (activity.isFinishing || activity.isDestroyed) return
        super.show()
    }
}

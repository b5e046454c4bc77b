package com.vellefen.shared.design.views

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.vellefen.shared.R
import com.vellefen.shared.databinding.ViewPzProgressHudBinding

class PZProgressHUD(context: Context) : Dialog(context) {
    companion object {
        private const val DEFAULT_MAX_PROGRESS = 100

        private const val SCRIM_DIM_AMOUNT = 0.32f
    }

    private var message: CharSequence = context.getString(R.string.loading)

    private var max = DEFAULT_MAX_PROGRESS

    private var progress = 0

    private var determinate = false

    private var binding: ViewPzProgressHudBinding? = null

    private fun getHostActivity(): Activity? {
        // Walk the ContextWrapper chain until an Activity is found.
        return generateSequence(context) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<Activity>()
            .firstOrNull()
    }

    /**
     * Shows the HUD, but only when the host activity is neither finishing nor destroyed;
     * showing a dialog for such an activity fails with a `BadTokenException`.
     */
    override fun show() {
        val activity = getHostActivity()
        // A context with no Activity in its chain gives null, and the HUD is still shown.
        if (activity?.isFinishing == true) return
        if (activity?.isDestroyed == true) return
        super.show()
    }

    /**
     * Dismisses the HUD. An `IllegalArgumentException` thrown because the window was
     * already removed is logged and ignored; it is rethrown if the window is still attached.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: IllegalArgumentException) {
            // Only consume the exception when the window is no longer attached.
            val window = window
            // A window that is still attached means the failure has another cause, so the
            // exception is not swallowed.
            if (window != null && window.decorView?.isAttachedToWindow == true) {
                throw e
            }
            Log.d("PZProgressHUD", "Progress window was already removed", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ViewPzProgressHudBinding.inflate(layoutInflater).also { setContentView(it.root) }
        // Back presses and outside taps never close the HUD; only dismiss() does.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.apply {
            // Remove the system's default dialog background
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Dim the content behind the HUD with a light scrim
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply { dimAmount = SCRIM_DIM_AMOUNT }
        }
        // Pushes state set through the setters before the view existed.
        applyState()
    }

    override fun onStart() {
        super.onStart()
        // Size the window to its content.
        window?.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
        )
    }

    /**
     * Updates the displayed message. Reassigning the same value is a no-op to avoid
     * unnecessary `TextView` layout work. Passing `null` or a blank value restores the default
     * [com.vellefen.shared.R.string.loading] message.
     */
    fun setMessage(value: CharSequence?): PZProgressHUD {
        // Null, empty or whitespace-only input restores the default text.
        val resolved = value?.takeIf { it.isNotBlank() } ?: context.getString(R.string.loading)
        if (message == resolved) return this
        message = resolved
        applyState()
        return this
    }

    /**
     * Switches back to the spinner (indeterminate) mode.
     */
    fun setIndeterminate(): PZProgressHUD {
        determinate = false
        applyState()
        return this
    }

    /**
     * Switches to the determinate bar mode. When called again, updates only max
     * (progress is not reset to 0).
     */
    fun setDeterminate(max: Int = DEFAULT_MAX_PROGRESS): PZProgressHUD {
        determinate = true
        // A max of 0 or less becomes 1, so the bar always has a non-empty range.
        this.max = max.coerceAtLeast(1)
        // Keeps the current progress inside the new range, e.g. progress 80 with max 50 becomes
        // 50.
        progress = progress.coerceIn(0, this.max)
        applyState()
        return this
    }

    /**
     * Updates progress using the currently set maximum.
     * Values outside 0..max are clamped to the boundaries.
     */
    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, max)
        // Before onCreate only the value is stored.
        val b = binding ?: return
        if (b.progressIndicator.isIndeterminate) {
            b.progressIndicator.isIndeterminate = false
        }
        // Max is set before the progress so the value is not clamped against an older, smaller
        // max.
        b.progressIndicator.max = max
        b.progressIndicator.setProgressCompat(this.progress, true)
    }

    private fun applyState() {
        // Without a view, the fields are kept and applied later from onCreate.
        val b = binding ?: return
        b.progressLabel.text = message
        b.progressIndicator.max = max
        val indeterminate = !determinate
        // The mode is only assigned when it changes, so an unchanged mode is never reassigned.
        if (b.progressIndicator.isIndeterminate != indeterminate) {
            b.progressIndicator.isIndeterminate = indeterminate
        }
        // The spinner is hidden from accessibility services; the bar announces the message.
        b.progressIndicator.importantForAccessibility = if (determinate)
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        else
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        b.progressIndicator.contentDescription = if (determinate) message else null
        if (determinate) {
            // No animation here; only setProgress animates.
            b.progressIndicator.setProgressCompat(progress, false)
        }
    }
}

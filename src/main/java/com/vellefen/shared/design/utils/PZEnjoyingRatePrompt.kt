/*
 * Shows a rate dialog only when PZRatePromptPolicy agrees, given the last prompt time, the export
 * save count, the done flag and a once-per-session flag. The prompt time and the session flag are
 * recorded before the dialog shows, so closing it still counts as a prompt. Only the rate button
 * sets the done flag and opens the store listing.
 */
package com.vellefen.shared.design.utils

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import com.suddenh4x.ratingdialog.AppRating
import com.vellefen.shared.databinding.DialogRateAppBinding
import com.vellefen.shared.design.extensions.getPreference
import com.vellefen.shared.design.extensions.savePreference

/** Asks a user who has saved work to rate the app, at most as often as PZRatePromptPolicy allows. */
object PZEnjoyingRatePrompt {
    private const val kLastPromptMs = "app_rate_prompt_last_ms"
    private const val kRateDone = "app_rate_prompt_done"
    private const val kExportSaveCount = "app_export_save_count"
    /**
     * Held in the object rather than in preferences, so it starts false again only in a new
     * process.
     */
    private var hasPromptedThisSession = false

    fun showIfEligible(activity: AppCompatActivity) {
        // A finishing or destroyed activity cannot host the dialog, so it returns before any
        // preference is read or written.
        if (activity.isFinishing || activity.isDestroyed) return
        val now = System.currentTimeMillis()
        if (!PZRatePromptPolicy.shouldPrompt(
                nowMs = now,
                lastPromptMs = getPreference(kLastPromptMs, PZRatePromptPolicy.NEVER_PROMPTED_MS),
                saveCount = getPreference(kExportSaveCount, 0),
                hasPromptedThisSession = hasPromptedThisSession,
                isRateDone = getPreference(kRateDone, false),
            )
        ) return
        hasPromptedThisSession = true
        savePreference(kLastPromptMs, now)
        val binding = DialogRateAppBinding.inflate(activity.layoutInflater)
        val dialog = Dialog(activity).apply { setContentView(binding.root) }
        binding.btnClose.setOnClickListener { dialog.dismiss() }
        binding.btnRate.setOnClickListener {
            // The done flag is saved before the listing opens, so the policy sees it on every
            // later check.
            savePreference(kRateDone, true)
            dialog.dismiss()
            AppRating.openPlayStoreListing(activity)
        }
        dialog.show()
    }
}

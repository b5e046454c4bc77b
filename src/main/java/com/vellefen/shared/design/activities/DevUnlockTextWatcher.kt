package com.vellefen.shared.design.activities

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog

/**
 * Watches the promo code typed in the settings prompt. No code unlocks the PRO-mode toggle, so
 * the Pro gates stay in force.
 */
internal class DevUnlockTextWatcher(
    dialog: AlertDialog,
    activity: PZSettingsActivity,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) = Unit
}

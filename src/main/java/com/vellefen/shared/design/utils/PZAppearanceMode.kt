/*
 * Maps a stored appearance preference to AUTO, LIGHT or DARK; any unmatched value falls back to
 * AUTO.
 */
package com.vellefen.shared.design.utils

enum class PZAppearanceMode(val preferenceValue: Int) {
    AUTO(PZSettingsState.APPEARANCE_PREF_UNSET), LIGHT(1), DARK(2);

    companion object {
        fun fromPreference(storedValue: Int): PZAppearanceMode =
            entries.firstOrNull { it.preferenceValue == storedValue } ?: AUTO
    }
}

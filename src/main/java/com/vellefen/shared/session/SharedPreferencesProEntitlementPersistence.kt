/*
 * Keeps the two Play Pro flags in the shared "prefs" file; unset keys load as false.
 */
package com.vellefen.shared.session

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class SharedPreferencesProEntitlementPersistence @Inject constructor(
    @ApplicationContext context: Context,
) : ProEntitlementPersistence {
    private val preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    override fun load(): PlayProEntitlementState =
        PlayProEntitlementState(
            playPro = preferences.getBoolean(KEY_PLAY_PRO, false),
            playAiPro = preferences.getBoolean(KEY_PLAY_AI_PRO, false),
        )

    /**
     * apply returns at once and writes in the background, unlike the session store's commit; a
     * load right after still sees the new values in memory.
     */
    override fun write(state: PlayProEntitlementState) {
        preferences.edit()
            .putBoolean(KEY_PLAY_PRO, state.playPro)
            .putBoolean(KEY_PLAY_AI_PRO, state.playAiPro)
            .apply()
    }

    private companion object {
        const val KEY_PLAY_PRO = "app_play_pro"
        const val KEY_PLAY_AI_PRO = "app_play_ai_pro"
    }
}

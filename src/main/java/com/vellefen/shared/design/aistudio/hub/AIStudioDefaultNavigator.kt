/*
 * Implements AIStudioNavigator by starting activities from the activity it was given. A tool
 * launch first checks that its intent resolves. If the intent does not resolve, or startActivity
 * throws, it shows a short toast instead. The creations and all-tools entries start their screens
 * directly.
 */
package com.vellefen.shared.design.aistudio.hub

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.vellefen.shared.R
import com.vellefen.shared.design.activities.AIHistoryActivity
import com.vellefen.shared.design.activities.AIStudioHomeActivity
import com.vellefen.shared.design.aistudio.AIStudioIntents
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

/** Default AI Studio navigator that launches screens from the given activity. */
internal class AIStudioDefaultNavigator(
    private val activity: Activity,
) : AIStudioNavigator {

    override fun openTool(toolType: AIStudioToolType) {
        val intent = AIStudioIntents.createToolIntent(activity, toolType)
        if (intent.resolveActivity(activity.packageManager) != null) {
            // runCatching sends a failed start down the toast path, and returning on success is
            // what skips the toast.
            runCatching { activity.startActivity(intent) }.onSuccess { return }
        }
        Toast.makeText(
            activity,
            R.string.ai_studio_hub_coming_soon,
            Toast.LENGTH_SHORT,
        ).show()
    }

    override fun openCreations() {
        activity.startActivity(Intent(activity, AIHistoryActivity::class.java))
    }

    override fun openAllTools() {
        activity.startActivity(AIStudioHomeActivity.fullScopeIntent(activity))
    }
}

/*
 * Builds and launches the intent that opens an AI Studio tool. createToolIntent addresses the
 * create activity by class name and carries the tool's id plus a flag saying whether a result is
 * expected. openTool builds that intent, checks whether it resolves, and otherwise opens the home
 * activity with just the tool id.
 */
package com.vellefen.shared.design.aistudio

import android.content.Context
import android.content.Intent
import com.vellefen.shared.design.activities.AIStudioHomeActivity
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

object AIStudioIntents {
    /**
     * Named as a string rather than a class reference, so the intent only works when a matching
     * class is present; openTool checks this before starting.
     */
    const val CREATE_ACTIVITY_CLASS_NAME =
        "com.vellefen.shared.design.activities.AIStudioCreateActivity"
    const val EXTRA_TOOL_ID = "aiStudioToolId"
    const val EXTRA_PREFILL_PROMPT = "aiStudioPrefillPrompt"
    const val EXTRA_RETURNS_RESULT = "aiStudioReturnsResult"

    fun createToolIntent(
        context: Context,
        toolType: AIStudioToolType,
        returnsResult: Boolean = false,
    ): Intent {
        // setClassName with a Context pairs this class name with the context's own package.
        return Intent()
            .setClassName(context, CREATE_ACTIVITY_CLASS_NAME)
            .putExtra(EXTRA_TOOL_ID, toolType.id)
            .putExtra(EXTRA_RETURNS_RESULT, returnsResult)
    }

    /**
     * Always requests no result; callers that need one use createToolIntent with returnsResult set
     * to true.
     */
    fun openTool(context: Context, toolType: AIStudioToolType) {
        val intent = createToolIntent(context, toolType)

        // Fall back to the home screen when the create activity can't be resolved.
        val finalIntent = if (intent.resolveActivity(context.packageManager) != null) {
            intent
        } else {
            // The fallback carries only the tool id, so EXTRA_RETURNS_RESULT is absent from it.
            Intent(context, AIStudioHomeActivity::class.java)
                .putExtra(EXTRA_TOOL_ID, toolType.id)
        }

        context.startActivity(finalIntent)
    }
}

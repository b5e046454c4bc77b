/*
 * Builds and reads editor launch intents. A valid request is encoded by EditorLaunchCodec and sent
 * with format version 1. requestFrom hands the payload and the version, or -1 when the version is
 * absent, back to the codec and returns its result.
 */
package com.vellefen.shared.design.editor

import android.content.Context
import android.content.Intent

object EditorActivityContract {
    const val EXTRA_VERSION = "com.vellefen.shared.editor.VERSION"
    const val EXTRA_PAYLOAD = "com.vellefen.shared.editor.PAYLOAD"

    fun createIntent(context: Context, request: EditorLaunchRequest): Intent {
        require(request.isValid()) { "Invalid editor launch request" }
        return Intent(context, EditorActivity::class.java)
            .putExtra(EXTRA_VERSION, 1)
            .putExtra(EXTRA_PAYLOAD, EditorLaunchCodec.encode(request))
    }

    fun requestFrom(intent: Intent): EditorLaunchRequest? =
        EditorLaunchCodec.decode(
            payload = intent.getStringExtra(EXTRA_PAYLOAD),
            version = intent.getIntExtra(EXTRA_VERSION, -1)
        )
}

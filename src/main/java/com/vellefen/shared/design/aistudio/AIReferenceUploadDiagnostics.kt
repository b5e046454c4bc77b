package com.vellefen.shared.design.aistudio

import android.util.Log

object AIReferenceUploadDiagnostics {
    private const val TAG = "AIReferenceUpload"

    /**
     * key=value fields keep these lines greppable and machine-parseable.
     */
    fun prepared(index: Int, image: PreparedAIReference, durationMs: Long) {
        Log.i(
            TAG,
            "event=prepared index=$index original=${image.originalWidth}x${image.originalHeight} " +
                "upload=${image.uploadWidth}x${image.uploadHeight} bytes=${image.encodedBytes} " +
                "format=${image.extension} preparation_ms=$durationMs"
        )
    }

    fun completed(
        referenceCount: Int,
        preparationMs: Long,
        uploadMs: Long?,
        responseStatus: String,
        totalMs: Long
    ) {
        // A null uploadMs is logged as -1, so the field is always present.
        Log.i(
            TAG,
            "event=completed references=$referenceCount preparation_ms=$preparationMs " +
                "upload_ms=${uploadMs ?: -1L} response_status=$responseStatus total_ms=$totalMs"
        )
    }
}

/*
 * Writes info-level key=value log lines under one tag: one per prepared reference, with original
 * and upload sizes, byte count, format and timing, and one summary line when the upload completes.
 */
package com.vellefen.shared.design.aistudio

import android.util.Log

object AIReferenceUploadDiagnostics {
    private const val TAG = "AIReferenceUpload"

    fun prepared(referenceNumber: Int, reference: PreparedAIReference, preparationDurationMillis: Long) {
        Log.i(
            TAG,
            "event=prepared index=$referenceNumber original=${reference.originalWidth}x${reference.originalHeight} " +
                "upload=${reference.preparedWidth}x${reference.preparedHeight} bytes=${reference.byteCount} " +
                "format=${reference.extension} preparation_ms=$preparationDurationMillis"
        )
    }

    /**
     * Only the last upload's duration and HTTP status are logged, not per-reference values;
     * total_ms is taken as passed, not computed here.
     */
    fun completed(
        sourceCount: Int,
        preparationDurationMs: Long,
        lastUploadDurationMs: Long?,
        lastHttpStatus: String,
        totalDurationMs: Long
    ) {
        // A null lastUploadDurationMs is logged as -1, so the field is always present.
        Log.i(
            TAG,
            "event=completed references=$sourceCount preparation_ms=$preparationDurationMs " +
                "upload_ms=${lastUploadDurationMs ?: -1L} response_status=$lastHttpStatus total_ms=$totalDurationMs"
        )
    }
}

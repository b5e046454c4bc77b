package com.vellefen.shared.design.utils

/**
 * Pure, Android-free decisions for handling incoming ACTION_SEND / ACTION_SEND_MULTIPLE /
 * ACTION_EDIT image shares. Resolves the edit-photo vs none branch for image intents.
 * The actual ContentResolver / file-copy work lives in [PZShareIntentResolver].
 */
object PZShareIntentPlanner {

    /** 50 MB cap on the copied image. */
    const val MAX_IMAGE_BYTES: Long = 50L * 1024L * 1024L

    /** Decision for an incoming share intent. */
    sealed class Plan {
        /** ACTION_SEND with an image MIME and a STREAM extra → edit one photo. */
        object SingleStream : Plan()

        /** ACTION_SEND_MULTIPLE with an image MIME → edit the first photo only.
         *  [count] is the total number of images shared. */
        data class MultipleStreams(val count: Int) : Plan()

        /** ACTION_EDIT with an image MIME and a data URI → edit that photo. */
        object DataUri : Plan()

        /** Anything else (including ACTION_MAIN) → no share handling. */
        object None : Plan()
    }

    fun isEditableImageMime(mimeType: String?): Boolean {
        val m = mimeType?.trim()?.lowercase() ?: return false
        // The length check rejects a bare "image/", which has no subtype.
        return m == "image/*" || (m.startsWith("image/") && m.length > "image/".length)
    }

    /**
     * Decide the plan from plain data (testable without a real Intent).
     *
     * @param action       the intent action string
     * @param mimeType     `intent.type` if known, else `contentResolver.getType(target)`, else null
     * @param hasStreamExtra whether `EXTRA_STREAM` resolved to a Uri (ACTION_SEND)
     * @param streamCount  the number of streams in `EXTRA_STREAM` (ACTION_SEND_MULTIPLE), else 0
     * @param hasDataUri   whether the intent carries a data Uri (ACTION_EDIT)
     */
    fun plan(
        action: String?,
        mimeType: String?,
        hasStreamExtra: Boolean,
        streamCount: Int,
        hasDataUri: Boolean,
    ): Plan = when (action) {
        "android.intent.action.SEND" ->
            if (isEditableImageMime(mimeType) && hasStreamExtra) Plan.SingleStream else Plan.None
        "android.intent.action.SEND_MULTIPLE" ->
            if (isEditableImageMime(mimeType) && streamCount > 0) Plan.MultipleStreams(streamCount)
            else Plan.None
        "android.intent.action.EDIT" ->
            if (isEditableImageMime(mimeType) && hasDataUri) Plan.DataUri else Plan.None
        else -> Plan.None
    }

    /** True when [byteCount] is within the 50 MB cap. Negative counts are rejected. */
    fun withinSizeCap(byteCount: Long): Boolean = byteCount in 0..MAX_IMAGE_BYTES
}

package com.vellefen.shared.design.editor

import java.util.UUID

/**
 * Opaque, process-local handoff of animated GIF data keyed by a random token.
 *
 * [register] stores the given byte array under a new token, keeping at most a few entries;
 * [consume] atomically removes and returns the data for the matching token.
 */
object MemeTemplateBackgroundHandoff {
    private val lock = Any()
    /**
     * Insertion order makes the first entry the oldest one. All access goes through the lock.
     */
    private val pending = LinkedHashMap<String, ByteArray>()
    /**
     * 64 * 1024 * 1024 = 67,108,864 bytes.
     */
    private const val MAX_ANIMATED_SOURCE_BYTES = 64 * 1024 * 1024
    private const val MAX_PENDING_HANDOFFS = 4
    private const val GIF_SIGNATURE_BYTES = 6
    private val GIF_87A = "GIF87a".toByteArray(Charsets.US_ASCII)
    private val GIF_89A = "GIF89a".toByteArray(Charsets.US_ASCII)

    @JvmStatic
    fun register(animatedGifData: ByteArray?): String? {
        // Null, non-GIF or oversized data returns null and stores nothing.
        if (animatedGifData == null || !isSupportedGif(animatedGifData)) return null
        val token = UUID.randomUUID().toString()
        synchronized(lock) {
            // Drop the oldest entries once the limit is reached.
            while (pending.size >= MAX_PENDING_HANDOFFS) {
                // Evicting old entries means their tokens later consume to null.
                pending.entries.firstOrNull()?.key?.let(pending::remove) ?: break
            }
            // The given array is stored as it is, not copied.
            pending[token] = animatedGifData
        }
        return token
    }

    /** Removes and returns the data registered under [token]. */
    @JvmStatic
    fun consume(token: String?): ByteArray? {
        if (token.isNullOrBlank()) return null
        // Data is returned once; a second consume with the same token returns null.
        return synchronized(lock) { pending.remove(token) }
    }

    @JvmStatic
    fun discard(token: String?) {
        if (token.isNullOrBlank()) return
        synchronized(lock) { pending.remove(token) }
    }

    internal fun clearForTest() = synchronized(lock) { pending.clear() }
    internal fun pendingCountForTest(): Int = synchronized(lock) { pending.size }
    /**
     * The 6-byte minimum keeps the signature comparison within bounds.
     */
    private fun isSupportedGif(data: ByteArray): Boolean =
        data.size in GIF_SIGNATURE_BYTES..MAX_ANIMATED_SOURCE_BYTES &&
            (data.regionMatches(GIF_87A) || data.regionMatches(GIF_89A))

    private fun ByteArray.regionMatches(signature: ByteArray): Boolean =
        signature.indices.all { this[it] == signature[it] }
}

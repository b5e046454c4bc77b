/*
 * Fetches a URL with Glide as a File and hands the callback either that file, if it passes a size
 * and header check, or null. The callback is guarded so it fires at most once per load, even if
 * the target is cleared afterwards. A file passes only if it is a regular file of 1 byte to 64 MiB
 * whose first six bytes match one of the two GIF signatures.
 */
package com.vellefen.shared.design.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

object GiphyMediaLoader {
    private const val MAX_ORIGINAL_GIF_BYTES = 64L * 1024L * 1024L
    private const val GIF_SIGNATURE_SIZE = 6
    private val GIF_87A = "GIF87a".toByteArray(Charsets.US_ASCII)
    private val GIF_89A = "GIF89a".toByteArray(Charsets.US_ASCII)

    fun loadOriginalGif(
        context: Context,
        url: String,
        onComplete: (File?) -> Unit,
    ) {
        Glide.with(context.applicationContext)
            .asFile()
            .load(url)
            .into(object : CustomTarget<File>() {
                // Without this flag, an onLoadCleared after a successful delivery would call
                // onComplete a second time with null.
                private var didComplete = false

                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    complete(resource.takeIf(::isSupportedGifFile))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    complete(null)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    complete(null)
                }

                private fun complete(file: File?) {
                    if (didComplete) return
                    didComplete = true
                    onComplete(file)
                }
            })
    }

    internal fun isSupportedGifFile(file: File): Boolean {
        if (!file.isFile || file.length() !in 1..MAX_ORIGINAL_GIF_BYTES) return false
        return runCatching {
            file.inputStream().use { input ->
                val header = ByteArray(GIF_SIGNATURE_SIZE)
                // A single read that returns fewer than six bytes counts as not a GIF, and any
                // exception while reading yields false through getOrDefault.
                val bytesRead = input.read(header)
                bytesRead == header.size &&
                    (header.contentEquals(GIF_87A) || header.contentEquals(GIF_89A))
            }
        }.getOrDefault(false)
    }
}

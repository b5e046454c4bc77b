package com.vellefen.shared.design.utils

import android.os.Handler
import android.os.Looper
import java.net.URL
import kotlin.concurrent.thread

object DownloadHelper {
    /** Fetches url without caching; the callback gets the bytes (empty on failure) on the main thread. */
    fun downloadDataWithoutCache(url: String, callBack: (ByteArray) -> Unit) {
        thread {
            val data = runCatching {
                URL(url).openConnection().apply { useCaches = false }.getInputStream().use { it.readBytes() }
            }.getOrDefault(ByteArray(0))
            Handler(Looper.getMainLooper()).post { callBack(data) }
        }
    }
}

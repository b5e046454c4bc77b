/*
 * Fetches a URL into an app cache directory and hands the resulting file, or null on failure, to a
 * callback on the main thread. download checks its inputs and the cache first; on a miss it
 * launches an IO coroutine that trims the cache, streams the body into a unique .part file, moves
 * that onto the cache path, then trims again while sparing the new file. Cache names are the
 * SHA-256 hex of the full URL plus the path's extension, so identical URLs share one entry.
 */
package com.vellefen.shared.design.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.vellefen.shared.helpers.DownloadCallBack
import java.io.File
import java.io.FileOutputStream
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

object FileDownloadClient {
    private const val CACHE_DIRECTORY = "downloads"
    /**
     * 64 MiB, that is 67,108,864 bytes, checked by trimCache against a running total.
     */
    private const val MAX_CACHE_BYTES = 64L * 1024L * 1024L
    private const val MAX_CACHE_FILES = 128

    private val client =
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(RemoteHosts.interceptor)
            .build()
    /**
     * SupervisorJob keeps one failed download from cancelling the scope for the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Serves [url] from the download cache or fetches it into the cache,
     * then reports the result to [callback] on the main thread.
     */
    @JvmStatic
    fun download(
        url: String?,
        context: Context?,
        callback: DownloadCallBack?
    ) {
        // With no callback there is nobody to notify, so nothing is fetched.
        callback ?: return
        if (url.isNullOrBlank() || context == null) {
            deliver(callback, url, null)
            return
        }

        val appContext = context.applicationContext
        val cacheRoot = File(appContext.cacheDir, CACHE_DIRECTORY)
        if (!cacheRoot.isDirectory && !cacheRoot.mkdirs()) {
            deliver(callback, url, null)
            return
        }

        val cachedFile = File(cacheRoot, cacheKey(url) + url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").let { if (it.isEmpty()) it else ".$it" })
        // A zero-length file counts as a miss and is fetched again.
        if (cachedFile.isFile && cachedFile.length() > 0L) {
            deliver(callback, url, cachedFile)
            return
        }

        scope.launch {
            // Any exception becomes a null result, so the callback still runs and receives null.
            val destinationFile = runCatching {
                trimCache(cacheRoot)
                downloadToCache(url, cachedFile)
            }
                .onFailure(Throwable::printStackTrace)
                .getOrNull()
            // Runs after the move, so keepFile spares the fresh entry even when it is the oldest
            // or pushes the total over the limit.
            trimCache(cacheRoot, keepFile = destinationFile)
            deliver(callback, url, destinationFile)
        }
    }

    private fun downloadToCache(
        url: String,
        destinationFile: File
    ): File? {
        val request = Request.Builder().url(url).get().build()
        // The random suffix keeps concurrent fetches of one URL from sharing a temp file, and the
        // .part ending hides it from trimCache.
        val temporaryFile = File(
            destinationFile.parentFile,
            "${destinationFile.name}.${UUID.randomUUID()}.part"
        )

        try {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return null
                val responseBody = response.body ?: return null

                responseBody.byteStream().use { input ->
                    FileOutputStream(temporaryFile).use { output ->
                        input.copyTo(output)
                        output.flush()
                        // Syncing before the move means the file only appears under its cache name
                        // once its bytes are on disk.
                        output.fd.sync()
                    }
                }

                // An empty temp file never enters the cache.
                if (temporaryFile.length() == 0L) return null

                // An atomic rename keeps cache readers from seeing a half-written file;
                // filesystems without it fall back to a plain replace.
                try {
                    Files.move(
                        temporaryFile.toPath(),
                        destinationFile.toPath(),
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING
                    )
                } catch (_: AtomicMoveNotSupportedException) {
                    Files.move(
                        temporaryFile.toPath(),
                        destinationFile.toPath(),
                        StandardCopyOption.REPLACE_EXISTING
                    )
                }
                return destinationFile
                    .takeIf { it.isFile && it.length() > 0L }
            }
        } finally {
            // Clears the temp file after an error or an early null return; after a successful move
            // it no longer exists.
            if (temporaryFile.exists()) temporaryFile.delete()
        }
    }

    private fun deliver(
        callBack: DownloadCallBack,
        urlString: String?,
        file: File?
    ) {
        // Even cache hits and bad input are posted rather than called inline, so the callback runs
        // on the main thread after download returns.
        mainHandler.post { callBack.didDownloadFile(urlString, file) }
    }

    private fun cacheKey(url: String): String {
        val digest = MessageDigest
            .getInstance("SHA-256")
            .digest(url.toByteArray(Charsets.UTF_8))
        // The mask keeps negative bytes from sign-extending, so -1 prints as "ff" and 32 bytes
        // give 64 hex characters.
        return digest.joinToString(separator = "") { byte ->
            "%02x".format(byte.toInt() and 0xff)
        }
    }

    /**
     * Walks files newest first, adding each length to a running total that keeps counting deleted
     * files. With 40 and 30 MiB files the total reaches 70 MiB at the second, so it and every
     * older file are removed, as is any file from the 129th on.
     */
    private fun trimCache(
        cacheRoot: File,
        keepFile: File? = null
    ) {
        val cachedFiles = cacheRoot.listFiles()
            .orEmpty()
            .filter { it.isFile && !it.name.endsWith(".part") }
            .sortedByDescending(File::lastModified)
        var totalBytes = 0L

        cachedFiles.forEachIndexed { index, file ->
            totalBytes += file.length()
            val overFileLimit = index >= MAX_CACHE_FILES
            val overByteLimit = totalBytes > MAX_CACHE_BYTES
            if (file != keepFile && (overFileLimit || overByteLimit)) {
                file.delete()
            }
        }
    }
}

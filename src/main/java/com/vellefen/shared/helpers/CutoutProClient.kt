/*
 * Sends a bitmap to a remote matting service and returns the cut-out bitmap through a
 * CutoutProResponse. Each public entry point goes to matting, which asks CloudProcessingConsent
 * for a cutout and calls upload only on approval. upload PNG-encodes the image, posts it as
 * multipart form data with the matting type and crop flag in the query, and decodes the response
 * body as the result. Network replies are posted to the main thread through mainHandler, and one
 * OkHttpClient and handler serve every call on an instance.
 */
package com.vellefen.shared.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.design.network.RemoteHosts
import com.vellefen.shared.privacy.CloudProcessingConsent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Cloud background removal (Cutout.pro matting API); the host is reached through [RemoteHosts].
 * Callbacks run on the main thread.
 */
class CutoutProClient {

    interface CutoutProResponse {
        fun onSuccess(bitmap: Bitmap)
        fun onFailure(msg: String)
        fun onUpdateProgress(msg: String)
    }

    private val client = OkHttpClient.Builder().addInterceptor(RemoteHosts.interceptor).build()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Sends crop=true; removeBackgroundFullSize differs only in sending crop=false.
     */
    fun removeBackground(image: Bitmap, callback: CutoutProResponse) =
        matting(image, MATTING_GENERAL, true, callback)

    fun removeBackgroundFullSize(image: Bitmap, callback: CutoutProResponse) =
        matting(image, MATTING_GENERAL, false, callback)

    fun cutoutFace(imagePath: String, callback: CutoutProResponse) {
        // Decodes on the caller's thread; a missing path, a directory or an undecodable file all
        // give null.
        val image = File(imagePath).takeIf { it.isFile }?.let { BitmapFactory.decodeFile(it.absolutePath) }
        if (image == null) {
            mainHandler.post { callback.onFailure("Cannot decode image") }
            return
        }
        matting(image, MATTING_FACE, true, callback)
    }

    /** Every cutout asks the cutout consent first; a decline fails without sending the photo. */
    private fun matting(image: Bitmap, mattingType: Int, crop: Boolean, callback: CutoutProResponse) =
        CloudProcessingConsent.requestCutout({ upload(image, mattingType, crop, callback) }) {
            // On decline the image is never encoded or sent; the fallback text is used when no
            // application instance is available.
            callback.onFailure(PZBaseApplication.instance?.getString(R.string.cloud_processing_declined) ?: "Cloud processing was not allowed")
        }

    private fun upload(image: Bitmap, mattingType: Int, crop: Boolean, callback: CutoutProResponse) {
        // The whole image is held in memory as PNG bytes; PNG is lossless, so the quality argument
        // has no effect.
        val png = ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "image.png", png.toRequestBody("image/png".toMediaType()))
            .build()
        val request = Request.Builder()
            .url("$BASE_URL/api/v1/matting?mattingType=$mattingType&crop=$crop")
            .header("APIKEY", API_KEY)
            .post(body)
            .build()
        // Reported on the calling thread, before the request is queued.
        callback.onUpdateProgress("Removing background")
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onFailure(e.message ?: "Network error") }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path. A non-2xx status, a missing body or
                // undecodable bytes leave bitmap null, so a 200 reply whose image cannot be
                // decoded is reported as "HTTP 200".
                val bitmap = response.use {
                    if (it.isSuccessful) it.body?.bytes()?.let { bytes -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size) } else null
                }
                mainHandler.post {
                    if (bitmap != null) callback.onSuccess(bitmap) else callback.onFailure("HTTP ${response.code}")
                }
            }
        })
    }

    companion object {
        private const val MATTING_GENERAL = 6
        private const val MATTING_FACE = 3

        @JvmField
        val shared = CutoutProClient()

        private const val BASE_URL = "https://www.cutout.pro"
        private const val API_KEY = "CUTOUT_PRO_API_KEY_PLACEHOLDER"
    }
}

/*
 * Sends AI prompt-enhancement, text-writing and image-generation requests to the server and turns
 * the replies into plain results. Each public call first needs a stored user token and
 * cloud-processing consent. `generate` optionally prepares reference images into a working
 * directory, then loops over attempts through `executeGeneration`, letting
 * `AIGenerationFallbackPolicy` choose between success, content blocking, another attempt and
 * failure. On success it downloads the image and crops it to the requested size. Upload timing
 * flows from `TimedFileRequestBody` into a per-attempt `UploadTimingTracker`, and `generate`
 * reports it once it exits.
 */
package com.vellefen.shared.design.repository

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.aistudio.AIAspectCropper
import com.vellefen.shared.design.aistudio.AIGenerationFallbackPolicy
import com.vellefen.shared.design.aistudio.AIGenerationResult
import com.vellefen.shared.design.aistudio.AIReferenceImagePreparer
import com.vellefen.shared.design.aistudio.AIReferencePreparationException
import com.vellefen.shared.design.aistudio.AIReferenceUploadDiagnostics
import com.vellefen.shared.design.aistudio.PreparedAIReference
import com.vellefen.shared.design.aistudio.PreparedAIReferences
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestApiInterface
import com.vellefen.shared.design.network.SessionUnauthorizedOutcome
import com.vellefen.shared.design.network.request.RequestAICreateImage
import com.vellefen.shared.design.network.request.RequestAIWriteText
import com.vellefen.shared.helpers.AppUtils
import com.vellefen.shared.helpers.DownloadCallBack
import com.vellefen.shared.privacy.CloudProcessingConsent
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import okio.source

/**
 * Depends on the injected REST interface for every call and on the application context for
 * strings, reference preparation and downloads.
 */
class AIStudioRepository @Inject constructor(
    internal val restApiInterface: RestApiInterface,
    @ApplicationContext internal val context: Context
) : BaseRepository() {

    /**
     * Asks the server to enhance a prompt. Returns the original prompt when it is blank, there is no user,
     * or no enhanced text arrives in time; returns null when cloud processing is declined.
     */
    suspend fun enhancePrompt(prompt: String, toolId: String?): String? {
        // The trimmed text is what gets checked and sent, but each fallback returns the caller's
        // untrimmed `prompt`.
        val source = prompt.trim()
        if (source.isEmpty()) return prompt
        val token = PZAppData.getUserAuthorizationToken()
        if (token.isEmpty()) return prompt
        // Declined consent returns null rather than the prompt, so callers can tell a refusal
        // apart from a fallback.
        if (!CloudProcessingConsent.requireAiPermission()) return null

        // After 8 seconds the block is abandoned and yields null, which the next line treats like
        // an empty reply.
        val enhanced = withTimeoutOrNull(ENHANCE_TIMEOUT_MS) {
            enhancePromptEnhanced(token, source, toolId)
        }
        // An empty enhanced string also counts as no answer, so the caller still gets usable text.
        return if (enhanced.isNullOrEmpty()) prompt else enhanced
    }

    /** Generates text for the request, failing with the server's error or a generic message. */
    suspend fun writeText(request: RequestAIWriteText): Result<String> {
        val token = PZAppData.getUserAuthorizationToken()
        if (token.isEmpty()) return Result.failure(IllegalStateException("Invalid user"))
        if (!CloudProcessingConsent.requireAiPermission()) {
            return Result.failure(
                IllegalStateException(
                    context.getString(com.vellefen.shared.R.string.cloud_processing_declined)
                )
            )
        }

        val response = safeApiCall {
            writeTextResponse(token, request)
        }

        // A success status alone is not enough: the payload must be a JSON object with a
        // primitive, non-blank `text` field, or control falls through to the failure below.
        if (response.status == ApiStatus.SUCCESS) {
            val data = response.data
            if (data != null && data is JsonObject) {
                val text = data.get("text")?.takeIf { it.isJsonPrimitive }?.asString?.trim()
                if (!text.isNullOrEmpty()) {
                    return Result.success(text)
                }
            }
        }

        // The error is used only when it is a String. A success reply without usable text also
        // ends here with the generic message.
        val errorMessage = response.error as? String ?: "Unable to write text"
        return Result.failure(Exception(errorMessage))
    }

    /**
     * Runs on the IO dispatcher. A non-empty `referenceImageFiles` selects the edit path and an
     * empty list selects the create path. `referenceImageLimit` is handed to the preparer
     * unchanged.
     */
    suspend fun generate(
        prompt: String,
        sizeW: Int,
        sizeH: Int,
        transparentBackground: Boolean = false,
        referenceImageFiles: List<File> = emptyList(),
        referenceImageLimit: Int = 16
    ): AIGenerationResult = withContext(Dispatchers.IO) {
        val token = PZAppData.getUserAuthorizationToken()
        if (token.isEmpty()) return@withContext AIGenerationResult.Error("Invalid user")
        if (!CloudProcessingConsent.requireAiPermission()) {
            return@withContext AIGenerationResult.Error(
                context.getString(com.vellefen.shared.R.string.cloud_processing_declined),
                true
            )
        }
        // The `Bearer` prefix is added once here, and every attempt passes the header on
        // unchanged.
        val authorization = "Bearer $token"
        val requestedReferenceImages = referenceImageFiles.size
        val startedAt = SystemClock.elapsedRealtime()
        var lastUploadDurationMs: Long? = null
        // Holds a label for the latest outcome: an HTTP code, `network_error`, or a preparation,
        // download or cancellation label. The `finally` block reports it.
        var lastHttpStatus = "not_started"

        // `requestInfo` supplies the size string sent to the server and the crop dimension used
        // later to bring the result back to `sizeW` × `sizeH`.
        val requestInfo = AIAspectCropper.requestInfo(sizeW, sizeH)
        val background = if (transparentBackground) BACKGROUND_TRANSPARENT else null
        val path = if (referenceImageFiles.isNotEmpty()) AIGenerationFallbackPolicy.Path.EDIT
        else AIGenerationFallbackPolicy.Path.CREATE

        var preparedReferences: PreparedAIReferences? = null
        val referenceImagePreparer = AIReferenceImagePreparer(context)
        var referencePreparationDirectory: File? = null
        var referencePreparationDurationMs = 0L
        try {
            if (path == AIGenerationFallbackPolicy.Path.EDIT) {
                try {
                    // The directory is recorded before preparation starts, so `finally` deletes it
                    // even when preparation times out or throws.
                    val directory = referenceImagePreparer.createWorkingDirectory()
                    referencePreparationDirectory = directory
                    // A timeout here raises `TimeoutCancellationException`. The first catch below
                    // handles it, so it becomes an error result instead of cancelling the caller.
                    preparedReferences = withTimeout(REFERENCE_PREPARATION_TIMEOUT_MS) {
                        referenceImagePreparer.prepare(referenceImageFiles, referenceImageLimit, directory)
                    }
                    referencePreparationDurationMs = preparedReferences.preparationDurationMs
                    // Stops before any upload if the coroutine was cancelled while preparation was
                    // finishing.
                    currentCoroutineContext().ensureActive()
                } catch (_: TimeoutCancellationException) {
                    lastHttpStatus = "preparation_timeout"
                    // On failure the recorded preparation time is measured from the start of
                    // `generate`, not from the `prepare` call.
                    referencePreparationDurationMs = SystemClock.elapsedRealtime() - startedAt
                    return@withContext AIGenerationResult.Error(
                        "Preparing the reference images took too long. Try fewer or smaller images.",
                        true
                    )
                } catch (exception: AIReferencePreparationException) {
                    lastHttpStatus = "preparation_failed"
                    referencePreparationDurationMs = SystemClock.elapsedRealtime() - startedAt
                    return@withContext AIGenerationResult.Error(
                        exception.message ?: "Unable to prepare reference images.",
                        true
                    )
                }
            }

            // Attempts continue for as long as the fallback policy asks for another one.
            var attempt = 0
            while (true) {
                currentCoroutineContext().ensureActive()
                val outcome = executeGeneration(
                    path = path,
                    attempt = attempt,
                    authorization = authorization,
                    prompt = prompt,
                    size = requestInfo.serverSize.size,
                    background = background,
                    referenceImages = preparedReferences?.images.orEmpty()
                )
                // Keeps the previous upload time when this attempt wrote no body, as on the create
                // path or when a request fails before sending.
                lastUploadDurationMs = outcome.uploadDurationMs ?: lastUploadDurationMs
                // A null HTTP code means `executeGeneration` caught an exception, so the attempt
                // is labelled as a network error.
                lastHttpStatus = outcome.httpCode?.toString() ?: "network_error"

                // Session expiry is checked before the policy, so it never leads to a fallback
                // attempt.
                if (outcome.sessionExpired) {
                    return@withContext AIGenerationResult.Error("Session expired")
                }

                val step = AIGenerationFallbackPolicy.nextStep(
                    path = path,
                    attempt = attempt,
                    httpCode = outcome.httpCode,
                    bodyError = outcome.bodyError,
                    bodyCode = outcome.bodyCode,
                    hasSrc = !outcome.src.isNullOrEmpty(),
                    message = outcome.message
                )
                when (step) {
                    AIGenerationFallbackPolicy.Step.Success -> {
                        val src = outcome.src
                            ?: return@withContext AIGenerationResult.Error("Missing src")
                        val bitmap = downloadBitmap(src)
                        if (bitmap == null) {
                            // The policy is asked again as if the server had returned nothing. If
                            // it answers `Fallback`, `attempt` increases and the loop sends a
                            // fresh request. Any other answer ends with a download error.
                            val nextStep = AIGenerationFallbackPolicy.nextStep(
                                path = path,
                                attempt = attempt,
                                httpCode = null,
                                bodyError = null,
                                bodyCode = null,
                                hasSrc = false,
                                message = "Image download failed"
                            )
                            if (nextStep == AIGenerationFallbackPolicy.Step.Fallback) {
                                attempt++
                                continue
                            }
                            lastHttpStatus = "result_download_failed"
                            return@withContext AIGenerationResult.Error("Image download failed")
                        }
                        // Uses the same `requestInfo` as the request, so the crop matches the size
                        // that was asked of the server.
                        val cropped = AIAspectCropper.cropIfNeeded(
                            image = bitmap,
                            targetWidth = sizeW,
                            targetHeight = sizeH,
                            dimension = requestInfo.cropDimension
                        )
                        return@withContext AIGenerationResult.Success(cropped, src)
                    }
                    AIGenerationFallbackPolicy.Step.ContentBlocked ->
                        return@withContext AIGenerationResult.ContentBlocked
                    // The next loop pass sends `attempt + 1`. On the create path, attempt 0 calls
                    // one create endpoint and every later attempt calls the other one.
                    AIGenerationFallbackPolicy.Step.Fallback -> attempt++
                    is AIGenerationFallbackPolicy.Step.Fail ->
                        return@withContext AIGenerationResult.Error(step.message)
                }
            }
            // The loop above only ends by returning or throwing.
            throw IllegalStateException()
        } catch (cancellationException: CancellationException) {
            // The label is set only for the diagnostics report. Rethrowing keeps coroutine
            // cancellation propagating, and `finally` still runs.
            lastHttpStatus = "cancelled"
            throw cancellationException
        } finally {
            // Runs on every exit, including the early returns after a preparation failure.
            // Prepared references are closed before their directory is deleted.
            preparedReferences?.close()
            referencePreparationDirectory?.let { referenceImagePreparer.deleteWorkingDirectory(it) }
            if (path == AIGenerationFallbackPolicy.Path.EDIT) {
                AIReferenceUploadDiagnostics.completed(
                    sourceCount = requestedReferenceImages,
                    preparationDurationMs = referencePreparationDurationMs,
                    lastUploadDurationMs = lastUploadDurationMs,
                    lastHttpStatus = lastHttpStatus,
                    totalDurationMs = SystemClock.elapsedRealtime() - startedAt
                )
            }
        }
    }

    /**
     * Describes one attempt. A null `httpCode` means no HTTP response arrived, and `message` then
     * holds the exception's class name.
     */
    internal data class GenerationOutcome(
        val httpCode: Int?,
        val src: String?,
        val bodyError: String?,
        val bodyCode: Int?,
        val message: String?,
        val sessionExpired: Boolean = false,
        val uploadDurationMs: Long? = null
    )

    /**
     * Makes one server request and never throws, except to pass cancellation on. `referenceImages`
     * is used only on the edit path.
     */
    internal suspend fun executeGeneration(
        path: AIGenerationFallbackPolicy.Path,
        attempt: Int,
        authorization: String,
        prompt: String,
        size: String,
        background: String?,
        referenceImages: List<PreparedAIReference>
    ): GenerationOutcome {
        /**
         * A fresh tracker per attempt keeps upload times from different attempts apart.
         */
        val uploadDiagnostics = UploadTimingTracker()
        return try {
            val response = if (path == AIGenerationFallbackPolicy.Path.EDIT) {
                // The edit endpoint takes multipart form fields, so each text value is sent as a
                // `text/plain` part. `background` is left out when null.
                val values = "text/plain".toMediaTypeOrNull()
                restApiInterface.editAIImage(
                    token = authorization,
                    images = imageParts(referenceImages, uploadDiagnostics),
                    prompt = prompt.toRequestBody(values),
                    size = size.toRequestBody(values),
                    quality = "medium".toRequestBody(values),
                    background = background?.toRequestBody(values)
                )
            } else {
                val request = RequestAICreateImage(prompt = prompt, background = background, size = size)
                // Attempt 0 goes to the first create endpoint, and any higher attempt goes to the
                // second.
                if (attempt == 0) restApiInterface.createAIImageUsingPizap(authorization, request)
                else restApiInterface.createAIImageUsingTogetherAI(authorization, request)
            }

            // A 401 counts as session expiry only when the request's tag says the current session
            // was cleared. Any other 401 goes to the policy with `httpCode` 401.
            if (response.code() == 401 &&
                response.raw().request.tag(SessionUnauthorizedOutcome::class.java) ==
                SessionUnauthorizedOutcome.CURRENT_SESSION_CLEARED
            ) {
                return GenerationOutcome(
                    httpCode = 401,
                    src = null,
                    bodyError = null,
                    bodyCode = null,
                    message = "Session expired",
                    sessionExpired = true,
                    uploadDurationMs = uploadDiagnostics.durationMs()
                )
            }

            // An error body that is not JSON yields a null body, so `src`, `bodyError`, `bodyCode`
            // and `message` are all null.
            val body: JsonObject? = if (response.isSuccessful) response.body()
            else parseErrorBody(response.errorBody()?.string())
            GenerationOutcome(
                httpCode = response.code(),
                src = body?.get("src")?.takeIf { it.isJsonPrimitive }?.asString,
                bodyError = body?.get("error")?.takeIf { it.isJsonPrimitive }?.asString,
                bodyCode = runCatching { body?.get("code")?.takeIf { it.isJsonPrimitive }?.asInt }.getOrNull(),
                message = body?.get("message")?.takeIf { it.isJsonPrimitive }?.asString,
                uploadDurationMs = uploadDiagnostics.durationMs()
            )
        } catch (cancellationException: CancellationException) {
            throw cancellationException
        } catch (throwable: Exception) {
            GenerationOutcome(
                null,
                null,
                null,
                null,
                throwable.javaClass.simpleName,
                uploadDurationMs = uploadDiagnostics.durationMs()
            )
        }
    }

    private fun parseErrorBody(errorBody: String?): JsonObject? {
        if (errorBody.isNullOrEmpty()) return null
        // Valid JSON that is not an object, such as an array, makes `asJsonObject` throw, and this
        // returns null.
        return runCatching { JsonParser.parseString(errorBody).asJsonObject }.getOrNull()
    }

    /**
     * Every part uses the form field `image`, with file names numbered from 1. Two PNG references
     * become `ai-reference-1.png` and `ai-reference-2.png`.
     */
    private fun imageParts(
        images: List<PreparedAIReference>,
        uploadTiming: UploadTimingTracker
    ): List<MultipartBody.Part> =
        images.mapIndexed { index, reference ->
            MultipartBody.Part.createFormData(
                name = "image",
                filename = "ai-reference-${index + 1}.${reference.extension}",
                body = TimedFileRequestBody(
                    file = reference.file,
                    mediaType = reference.mimeType.toMediaTypeOrNull(),
                    uploadDiagnostics = uploadTiming
                )
            )
        }

    /**
     * Suspends until the download callback resumes the continuation. Because the wait is
     * cancellable, cancelling `generate` ends it.
     */
    internal suspend fun downloadBitmap(url: String): Bitmap? =
        suspendCancellableCoroutine { continuation ->
            AppUtils.downloadData(url, context, BitmapDownloadCallback(continuation))
        }

    /**
     * Atomics let the body-writing thread update the times while the coroutine reads them. A start
     * of 0 means no body has been written yet.
     */
    private class UploadTimingTracker {
        private val startedAtMs = AtomicLong(0L)
        private val lastWriteEndedAtMs = AtomicLong(0L)

        fun onWriteStarted() {
            // `compareAndSet` keeps only the first start, so one span covers all parts of a
            // multipart upload.
            startedAtMs.compareAndSet(0L, SystemClock.elapsedRealtime())
        }

        fun onWriteFinished() {
            // Each part overwrites the end time, so the last part to finish closes the span.
            lastWriteEndedAtMs.set(SystemClock.elapsedRealtime())
        }

        fun durationMs(): Long? {
            val start = startedAtMs.get()
            if (start == 0L) return null
            // If no write has finished since the start, the current time is used. A start at 1000
            // ms and an end at 4000 ms give 3000 ms.
            val end = lastWriteEndedAtMs.get().takeIf { it >= start }
                ?: SystemClock.elapsedRealtime()
            return end - start
        }
    }

    private class TimedFileRequestBody(
        private val file: File,
        private val mediaType: MediaType?,
        private val uploadDiagnostics: UploadTimingTracker
    ) : RequestBody() {
        override fun contentType(): MediaType? = mediaType

        /**
         * Reports the file's length so the request can declare its size before streaming.
         */
        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            uploadDiagnostics.onWriteStarted()
            try {
                // The `finally` records an end time even when reading or sending the file fails.
                file.source().use { source -> sink.writeAll(source) }
            } finally {
                uploadDiagnostics.onWriteFinished()
            }
        }
    }

    companion object {
        /**
         * 8 seconds for prompt enhancement and 120 seconds for preparing reference images.
         */
        private const val ENHANCE_TIMEOUT_MS = 8_000L
        private const val REFERENCE_PREPARATION_TIMEOUT_MS = 120_000L
        private const val BACKGROUND_TRANSPARENT = "transparent"
    }
}

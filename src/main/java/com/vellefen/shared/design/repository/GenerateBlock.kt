/*
 * Runs one AI image generation request from start to finish. It checks the stored auth token,
 * picks Create or Edit depending on whether any reference files were given, and prepares the Edit
 * references. It then calls the repository once per attempt, and after each attempt the fallback
 * policy decides the next step. A successful attempt's image is downloaded and cropped to the
 * requested size. The locals finalStatus and uploadDurationMs build up across steps and attempts,
 * and the finally block reports them.
 */
package com.vellefen.shared.design.repository

import android.os.SystemClock
import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.aistudio.AIAspectCropper
import com.vellefen.shared.design.aistudio.AIGenerationFallbackPolicy
import com.vellefen.shared.design.aistudio.AIGenerationResult
import com.vellefen.shared.design.aistudio.AIReferenceImagePreparer
import com.vellefen.shared.design.aistudio.AIReferencePreparationException
import com.vellefen.shared.design.aistudio.AIReferenceUploadDiagnostics
import com.vellefen.shared.design.aistudio.PreparedAIReferences
import java.io.File
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.coroutineContext

/**
 * Generation loop: runs attempts on [path] and lets [AIGenerationFallbackPolicy] decide whether
 * to finish, fail or move to the next attempt. For Edit, prepares reference images once (reused
 * across attempts), treats preparation failure/timeout as terminal, and releases the references
 * and records the Edit diagnostics on every exit.
 */
internal class GenerateBlock(
    private val sizeW: Int,
    private val sizeH: Int,
    private val transparentBackground: Boolean,
    private val referenceImageFiles: List<File>,
    private val repository: AIStudioRepository,
    private val prompt: String,
    private val referenceImageLimit: Int,) {

    suspend fun invoke(): AIGenerationResult {
        val token = PZAppData.userAuthorizationToken
        // This return happens before the try block, so an empty token produces an error and no
        // Edit diagnostics are recorded.
        if (token.isEmpty()) {
            return AIGenerationResult.Error("Invalid user")
        }
        val auth = "Bearer $token"

        // One clock reading serves two purposes: preparation time on the failure paths and the
        // total elapsed time reported in finally.
        val editStartTime = SystemClock.elapsedRealtime()
        val info = AIAspectCropper.requestInfo(sizeW, sizeH)
        val background = if (transparentBackground) "transparent" else null
        val path = if (referenceImageFiles.isNotEmpty())
            AIGenerationFallbackPolicy.Path.EDIT else AIGenerationFallbackPolicy.Path.CREATE

        var preparationDurationMs = 0L
        var uploadDurationMs: Long? = null
        // Each stage overwrites this status, so diagnostics show the last stage reached. For
        // example, an attempt that gets HTTP 500 and is then cancelled reports "cancelled".
        var finalStatus = "not_started"

        var working: File? = null
        val preparer = AIReferenceImagePreparer(repository.context)
        var prepared: PreparedAIReferences? = null
        try {
            // Prepare references (Edit only), reused across attempts; bounded by 120s.
            if (path == AIGenerationFallbackPolicy.Path.EDIT) {
                try {
                    // The directory is assigned before prepare runs, so finally still deletes it
                    // after a timeout or a preparation exception.
                    working = preparer.createWorkingDirectory()
                    // TimeoutCancellationException is a CancellationException, but the inner catch
                    // below takes it first. A slow preparation therefore returns an Error and
                    // never reaches the outer rethrow.
                    val references = withTimeout(120_000L) {
                        preparer.prepare(referenceImageFiles, referenceImageLimit, working)
                    }
                    prepared = references
                    preparationDurationMs = references.preparationDurationMs
                    // If the coroutine was cancelled during preparation, this exits through the
                    // outer catch with status "cancelled" before any attempt starts.
                    coroutineContext.ensureActive()
                } catch (e: TimeoutCancellationException) {
                    // No prepared references exist on this path, so the duration is measured from
                    // the start time instead.
                    preparationDurationMs = SystemClock.elapsedRealtime() - editStartTime
                    finalStatus = "preparation_timeout"
                    return AIGenerationResult.Error(
                        "Preparing the reference images took too long. Try fewer or smaller images.", true
                    )
                } catch (e: AIReferencePreparationException) {
                    preparationDurationMs = SystemClock.elapsedRealtime() - editStartTime
                    finalStatus = "preparation_failed"
                    return AIGenerationResult.Error(e.message ?: "Unable to prepare reference images.", true)
                }
            }

            var attemptIndex = 0
            while (true) {
                coroutineContext.ensureActive()
                val attempt = repository.executeGeneration(
                    path, attemptIndex, auth, prompt, info.serverSize.size, background,
                    prepared?.images ?: emptyList()
                )
                // The last known upload duration is kept, so an attempt that reports none, such as
                // a network error, does not erase an earlier measurement.
                uploadDurationMs = attempt.uploadDurationMs ?: uploadDurationMs
                // A missing HTTP code means the request never got a response, and it is recorded
                // as "network_error".
                finalStatus = attempt.httpCode?.toString() ?: "network_error"
                // Session expiry is checked before the policy and ends the run no matter which
                // attempt this is.
                if (attempt.sessionExpired) {
                    return AIGenerationResult.Error("Session expired")
                }
                // The loop exits only through a return or an exception, so ending it depends on
                // the policy eventually answering something other than Fallback.
                val step = AIGenerationFallbackPolicy.nextStep(
                    path, attemptIndex, attempt.httpCode, attempt.bodyError, attempt.bodyCode,
                    !attempt.src.isNullOrEmpty(), attempt.message
                )
                when (step) {
                    AIGenerationFallbackPolicy.Step.Success -> {
                        // The policy is only told whether src was non-empty. This guard covers a
                        // Success that still carries no URL.
                        val src = attempt.src
                            ?: return AIGenerationResult.Error("Missing src")
                        val downloaded = repository.downloadBitmap(src)
                        if (downloaded == null) {
                            // A failed download is passed back to the policy as a response with no
                            // HTTP code, no body details and no image. This lets the usual
                            // fallback rules decide whether to start the next attempt from
                            // scratch.
                            val dl = AIGenerationFallbackPolicy.nextStep(
                                path, attemptIndex, null, null, null, false, "Image download failed"
                            )
                            if (dl == AIGenerationFallbackPolicy.Step.Fallback) {
                                attemptIndex++; continue
                            }
                            finalStatus = "result_download_failed"
                            return AIGenerationResult.Error("Image download failed")
                        }
                        // The crop uses the dimension from requestInfo, because the server
                        // generates at its own size rather than exactly sizeW by sizeH.
                        val cropped = AIAspectCropper.cropIfNeeded(downloaded, sizeW, sizeH, info.cropDimension)
                        return AIGenerationResult.Success(cropped, src)
                    }
                    AIGenerationFallbackPolicy.Step.ContentBlocked ->
                        return AIGenerationResult.ContentBlocked
                    AIGenerationFallbackPolicy.Step.Fallback -> {
                        attemptIndex++
                    }
                    is AIGenerationFallbackPolicy.Step.Fail ->
                        return AIGenerationResult.Error(step.message)
                }
            }
        } catch (ce: kotlinx.coroutines.CancellationException) {
            // The status is recorded and the exception rethrown, so cancellation still propagates
            // to the caller.
            finalStatus = "cancelled"
            throw ce
        } finally {
            // Release the references and record the Edit diagnostics on every exit.
            prepared?.close(); working?.let { preparer.deleteWorkingDirectory(it) }
            // Only Edit runs are reported, so Create attempts leave no diagnostics here.
            if (path == AIGenerationFallbackPolicy.Path.EDIT) {
                AIReferenceUploadDiagnostics.completed(
                    referenceImageFiles.size, preparationDurationMs, uploadDurationMs, finalStatus,
                    SystemClock.elapsedRealtime() - editStartTime
                )
            }
        }
    }
}

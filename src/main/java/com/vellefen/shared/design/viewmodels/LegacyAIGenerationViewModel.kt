/*
 * This ViewModel runs one AI image generation at a time, shows its progress as a state flow and
 * saves that state in the SavedStateHandle so it survives process death. Each public call cancels
 * the previous job, starts a request in the state store, publishes, and then launches a coroutine
 * that calls the repository and caches the image. Results reach the store through succeed, fail or
 * contentBlocked, which return true only when the state changed; publish then saves the state and
 * emits it. A change in the store is visible to observers only after publish runs, so every
 * mutation is followed by it.
 */
package com.vellefen.shared.design.viewmodels

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vellefen.shared.design.aistudio.LegacyAIGenerationQuotaMeter
import com.vellefen.shared.design.aistudio.LegacyAIGenerationRequest
import com.vellefen.shared.design.aistudio.LegacyAIGenerationState
import com.vellefen.shared.design.aistudio.LegacyAIGenerationStateStore
import com.vellefen.shared.design.aistudio.LegacyAIImageCache
import com.vellefen.shared.design.models.AISizeType
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.request.RequestAICreateImage
import com.vellefen.shared.design.repository.AssetsRepository
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.CancellationException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LegacyAIGenerationViewModel @Inject constructor(
    private val savedState: SavedStateHandle,
    private val assetsRepository: AssetsRepository,
    private val imageCache: LegacyAIImageCache,
    quotaMeter: LegacyAIGenerationQuotaMeter
) : ViewModel() {

    /**
     * The store is rebuilt from saved state on creation. A saved retained foreground path is kept
     * only if the file still exists, and quotaMeter::charge is handed to the store as its success
     * callback.
     */
    private val stateStore = LegacyAIGenerationStateStore(
        initialState = restoreState(),
        initialNextRequestId = savedState.get<Long>(STATE_NEXT_REQUEST_ID) ?: 1L,
        initialRetainedForegroundPath = savedState.get<String>(STATE_RETAINED_FOREGROUND_PATH)
            ?.takeIf { File(it).isFile },
        onSuccessfulGeneration = quotaMeter::charge
    )

    /**
     * This flow mirrors stateStore.state but is updated only by publish.
     */
    private val _state = MutableStateFlow(stateStore.state)
    val state: StateFlow<LegacyAIGenerationState> = _state.asStateFlow()

    /**
     * Tracked apart from the request state. Only persistRetainedForegroundPath sets it, so it
     * keeps the last foreground path even after the state returns to Idle.
     */
    private val _retainedForegroundPath = MutableStateFlow(stateStore.retainedForegroundPath)
    val retainedForegroundPath: StateFlow<String?> = _retainedForegroundPath.asStateFlow()
    /**
     * The single in-flight generation, cancelled before any new request starts.
     */
    private var generationJob: Job? = null

    /**
     * A foreground path that is not an existing file is dropped rather than failing the request.
     * The returned id lets the caller consume this result later.
     */
    fun generate(prompt: String, size: AISizeType, foregroundPath: String? = null): Long {
        generationJob?.cancel()
        val validForegroundPath = foregroundPath?.takeIf { File(it).isFile }
        val request = stateStore.start(prompt, size, validForegroundPath)
        if (validForegroundPath != null) persistRetainedForegroundPath(validForegroundPath)
        publish()
        generationJob = launchGeneration(request)
        return request.id
    }

    /**
     * The request starts without a foreground so the UI shows Running at once. The bitmap is
     * written to the cache inside the coroutine and attached only afterwards.
     */
    fun generateWithForeground(prompt: String, size: AISizeType, foreground: Bitmap): Long {
        generationJob?.cancel()
        val request = stateStore.start(prompt, size)
        publish()
        generationJob = viewModelScope.launch {
            try {
                val foregroundPath = imageCache.storeForeground(foreground, request.id)
                if (foregroundPath.isNullOrBlank()) {
                    completeFailure(request.id)
                    return@launch
                }
                // A null here ends the job without publishing anything further.
                val preparedRequest = stateStore.attachForeground(request.id, foregroundPath)
                    ?: return@launch
                persistRetainedForegroundPath(foregroundPath)
                publish()
                executeGeneration(preparedRequest)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                completeFailure(request.id, error.message)
            }
        }
        return request.id
    }

    /**
     * The store decides whether requestId matches, and publish runs only when something was
     * consumed.
     */
    fun consume(requestId: Long): Boolean = stateStore.consume(requestId).also { consumed ->
        if (consumed) publish()
    }

    private fun launchGeneration(request: LegacyAIGenerationRequest): Job = viewModelScope.launch {
        try {
            executeGeneration(request)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            completeFailure(request.id, error.message)
        }
    }

    /**
     * The isCurrent check after the network call throws away a response that arrives after a newer
     * request has started or the state has moved on.
     */
    private suspend fun executeGeneration(request: LegacyAIGenerationRequest) {
        val apiRequest = RequestAICreateImage(request.prompt, request.size.size)
        val response = assetsRepository.createAIImage(apiRequest)
        if (!isCurrent(request.id)) return
        when (response.status) {
            ApiStatus.SUCCESS -> handleSuccessResponse(request, response.data as? JsonObject)
            ApiStatus.ERROR,
            ApiStatus.SESSION_EXPIRED -> completeFailure(request.id, response.error?.toString())
            // A response still in LOADING status at this point is treated as a failure with no
            // message.
            ApiStatus.LOADING -> completeFailure(request.id)
        }
    }

    /**
     * When "src" is missing or blank, the response is either a content block or a generic failure.
     * Otherwise the image is downloaded into the cache under the request's size and id before
     * success is recorded.
     */
    private suspend fun handleSuccessResponse(request: LegacyAIGenerationRequest, data: JsonObject?) {
        val imageUrl = data.primitiveString("src")
        if (imageUrl.isNullOrBlank()) {
            if (data.isContentBlocked()) {
                if (stateStore.contentBlocked(request.id)) publish()
            } else {
                completeFailure(request.id)
            }
            return
        }
        val imagePath = imageCache.downloadAndStore(imageUrl, request.size, request.id)
        if (imagePath.isNullOrBlank()) {
            completeFailure(request.id)
            return
        }
        if (stateStore.succeed(request.id, imagePath)) publish()
    }

    /**
     * Publishes only if the store accepted the failure for this id.
     */
    private fun completeFailure(requestId: Long, message: String? = null) {
        if (stateStore.fail(requestId, message)) publish()
    }

    /**
     * Only a Running state with the same id counts. For example, if request 5 is running, a
     * response for request 4 returns false.
     */
    private fun isCurrent(requestId: Long): Boolean =
        (stateStore.state as? LegacyAIGenerationState.Running)?.request?.id == requestId

    /**
     * Saves the state before emitting, so a collector never sees a state that has not been saved.
     * The next request id is saved each time so a rebuilt store continues numbering from it.
     */
    private fun publish() {
        persist(stateStore.state)
        savedState[STATE_NEXT_REQUEST_ID] = stateStore.nextRequestId
        _state.value = stateStore.state
    }

    private fun persistRetainedForegroundPath(path: String) {
        savedState[STATE_RETAINED_FOREGROUND_PATH] = path
        _retainedForegroundPath.value = path
    }

    /**
     * Missing or unreadable request fields restore as Idle.
     */
    private fun restoreState(): LegacyAIGenerationState {
        val request = restoreRequest() ?: return LegacyAIGenerationState.Idle
        return when (savedState.get<String>(STATE_KIND)) {
            // A generation interrupted by process death cannot resume, so it restores as a failure.
            KIND_RUNNING -> LegacyAIGenerationState.Failure(request)
            KIND_SUCCESS -> {
                // A saved success whose image file no longer exists restores as a failure instead.
                val imagePath = savedState.get<String>(STATE_IMAGE_PATH)?.takeIf { File(it).isFile }
                if (imagePath == null) LegacyAIGenerationState.Failure(request)
                else LegacyAIGenerationState.Success(request, imagePath)
            }
            KIND_CONTENT_BLOCKED -> LegacyAIGenerationState.ContentBlocked(request)
            KIND_FAILURE -> LegacyAIGenerationState.Failure(request, savedState.get<String>(STATE_MESSAGE))
            else -> LegacyAIGenerationState.Idle
        }
    }

    private fun restoreRequest(): LegacyAIGenerationRequest? {
        val id = savedState.get<Long>(STATE_REQUEST_ID) ?: return null
        val prompt = savedState.get<String>(STATE_PROMPT) ?: return null
        val sizeName = savedState.get<String>(STATE_SIZE) ?: return null
        // The size is matched by enum name, so a name that no longer exists gives null and the
        // state restores as Idle.
        val size = AISizeType.values().firstOrNull { it.name == sizeName } ?: return null
        return LegacyAIGenerationRequest(
            id = id,
            prompt = prompt,
            size = size,
            foregroundPath = savedState.get<String>(STATE_FOREGROUND_PATH)
        )
    }

    /**
     * Idle clears every request key, but the next request id and the retained foreground path are
     * left in place.
     */
    private fun persist(state: LegacyAIGenerationState) {
        if (state is LegacyAIGenerationState.Idle) {
            listOf(
                STATE_KIND,
                STATE_REQUEST_ID,
                STATE_PROMPT,
                STATE_SIZE,
                STATE_FOREGROUND_PATH,
                STATE_IMAGE_PATH,
                STATE_MESSAGE
            ).forEach { savedState.remove<Any>(it) }
            return
        }
        val request = when (state) {
            is LegacyAIGenerationState.Running -> state.request
            is LegacyAIGenerationState.Success -> state.request
            is LegacyAIGenerationState.ContentBlocked -> state.request
            is LegacyAIGenerationState.Failure -> state.request
            LegacyAIGenerationState.Idle -> return
        }
        savedState[STATE_REQUEST_ID] = request.id
        savedState[STATE_PROMPT] = request.prompt
        savedState[STATE_SIZE] = request.size.name
        savedState[STATE_FOREGROUND_PATH] = request.foregroundPath
        // The image path and message are written as null for other kinds, which clears stale
        // values from an earlier state.
        savedState[STATE_IMAGE_PATH] = (state as? LegacyAIGenerationState.Success)?.imagePath
        savedState[STATE_MESSAGE] = (state as? LegacyAIGenerationState.Failure)?.message
        savedState[STATE_KIND] = when (state) {
            is LegacyAIGenerationState.Running -> KIND_RUNNING
            is LegacyAIGenerationState.Success -> KIND_SUCCESS
            is LegacyAIGenerationState.ContentBlocked -> KIND_CONTENT_BLOCKED
            is LegacyAIGenerationState.Failure -> KIND_FAILURE
            // Never reached, because Idle returns earlier; the branch is there to keep the when
            // exhaustive.
            LegacyAIGenerationState.Idle -> error("Idle state is handled above")
        }
    }

    /**
     * Returns null for a null object, a missing key, or a value that is an object, array or JSON
     * null.
     */
    private fun JsonObject?.primitiveString(key: String): String? =
        this?.get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject?.isContentBlocked(): Boolean {
        if (this == null) return false
        // runCatching covers a primitive that asInt cannot read, so "code":"abc" gives null
        // instead of throwing.
        val statusCode = runCatching { get("code")?.takeIf { it.isJsonPrimitive }?.asInt }.getOrNull()
        // A response counts as blocked if either signal is present: code 422, or error
        // "CONTENT_BLOCKED".
        return statusCode == 422 || primitiveString("error") == "CONTENT_BLOCKED"
    }

    /**
     * These are the SavedStateHandle keys, and the KIND values are what gets stored under
     * STATE_KIND to choose the state type on restore.
     */
    private companion object {
        const val STATE_KIND = "legacy_ai_kind"
        const val STATE_REQUEST_ID = "legacy_ai_request_id"
        const val STATE_PROMPT = "legacy_ai_prompt"
        const val STATE_SIZE = "legacy_ai_size"
        const val STATE_FOREGROUND_PATH = "legacy_ai_foreground_path"
        const val STATE_RETAINED_FOREGROUND_PATH = "legacy_ai_retained_foreground_path"
        const val STATE_IMAGE_PATH = "legacy_ai_image_path"
        const val STATE_MESSAGE = "legacy_ai_message"
        const val STATE_NEXT_REQUEST_ID = "legacy_ai_next_request_id"

        const val KIND_RUNNING = "running"
        const val KIND_SUCCESS = "success"
        const val KIND_CONTENT_BLOCKED = "content_blocked"
        const val KIND_FAILURE = "failure"
    }
}

/*
 * Passes AI prompt enhancement, image generation and text writing through to the repository and
 * publishes each result as LiveData for the UI. Each action launches in viewModelScope and posts
 * the repository's return value to its own LiveData. Generation runs one job at a time: a new call
 * cancels the previous job, and isGenerating follows only the current job.
 */
package com.vellefen.shared.design.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vellefen.shared.design.aistudio.AIGenerationResult
import com.vellefen.shared.design.network.request.RequestAIWriteText
import com.vellefen.shared.design.repository.AIStudioRepository
import java.io.File
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class AIStudioVM @Inject constructor(private val repo: AIStudioRepository) : ViewModel() {

    private val _enhancedPrompt = MutableLiveData<String>()
    private val _generationResult = MutableLiveData<AIGenerationResult>()
    private val _isGenerating = MutableLiveData<Boolean>(false)
    private val _writeTextResult = MutableLiveData<Result<String>>()

    val enhancedPrompt: LiveData<String> = _enhancedPrompt
    val generationResult: LiveData<AIGenerationResult> = _generationResult
    val isGenerating: LiveData<Boolean> = _isGenerating
    val writeTextResult: LiveData<Result<String>> = _writeTextResult

    private var generationJob: Job? = null

    fun enhancePrompt(prompt: String, toolId: String) {
        viewModelScope.launch {
            _enhancedPrompt.value = repo.enhancePrompt(prompt, toolId)
        }
    }

    fun generate(
        prompt: String,
        sizeW: Int,
        sizeH: Int,
        transparentBackground: Boolean = false,
        referenceImageFiles: List<File> = emptyList(),
        referenceImageLimit: Int = 16
    ) {
        // Cancelling the old job does not clear isGenerating, because its finally block sees a
        // different generationJob and skips the reset.
        generationJob?.cancel()
        // Started lazily so that generationJob is assigned before the body runs; otherwise an
        // immediate dispatch could reach finally while the field still held the previous job or
        // null.
        generationJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            // This coroutine's own Job, compared in finally to tell whether a newer call has
            // replaced it.
            val generationTask = coroutineContext[Job]
            _isGenerating.value = true
            try {
                _generationResult.value = repo.generate(
                    prompt,
                    sizeW,
                    sizeH,
                    transparentBackground,
                    referenceImageFiles,
                    referenceImageLimit
                )
            } finally {
                // Only the most recent generation may reset the shared state
                if (generationJob === generationTask) {
                    generationJob = null
                    _isGenerating.value = false
                }
            }
        }
        generationJob?.start()
    }

    /**
     * Clears the state directly, since the cancelled job's finally block then sees generationJob
     * as null and skips its own reset.
     */
    fun cancelGeneration() {
        generationJob?.cancel()
        generationJob = null
        _isGenerating.value = false
    }

    fun writeText(request: RequestAIWriteText) {
        viewModelScope.launch {
            _writeTextResult.value = repo.writeText(request)
        }
    }
}

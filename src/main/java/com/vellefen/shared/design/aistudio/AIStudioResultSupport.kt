/*
 * Turns a saved AI Studio result back into tool metadata and a rerun plan, working only from the
 * arguments passed in and keeping no state. Each entry point resolves a tool id through
 * AIStudioToolType.fromId and then AIStudioCatalog.definition, and a null at either step counts as
 * an unknown tool. planVariation checks the prompt and the reference images, then parses the saved
 * size. It gets the request prompt from rerunRequestPrompt, which reuses the saved prompt or
 * rebuilds it after outputSizeFor maps the dimensions back to a catalog size.
 */
package com.vellefen.shared.design.aistudio

import com.vellefen.shared.design.aistudio.catalog.AIStudioCatalog
import com.vellefen.shared.design.aistudio.model.AIStudioOutputSize
import com.vellefen.shared.design.aistudio.model.AIStudioToolDefinition
import com.vellefen.shared.design.aistudio.model.AIStudioToolType

/**
 * Policy helpers for AI Studio results: transparent results, the
 * creation-type badge, variation plans, and dimension fallback.
 */
internal object AIStudioResultSupport {

    /**
     * Localized badge title for the tool that produced a result, or null for
     * unknown tools.
     */
    fun toolBadgeTitleRes(toolId: String?): Int? =
        toolId?.let(AIStudioToolType::fromId)
            ?.let(AIStudioCatalog::definition)
            ?.titleRes

    /**
     * Comparing with true turns a null anywhere in the chain into false, so a null or unresolved
     * tool id never preserves transparency.
     */
    fun preservesTransparentOutput(toolId: String?): Boolean =
        toolId?.let(AIStudioToolType::fromId)
            ?.let(AIStudioCatalog::definition)
            ?.transparentOutput == true

    /**
     * The outcome of planVariation. Only Studio carries a request; the other two tell the caller
     * why no rerun can be built.
     */
    sealed class VariationPlan {
        /** Unknown, invalid, or legacy result. */
        object Legacy : VariationPlan()

        /** Known Studio request whose result no longer has enough source images. */
        object MissingReferences : VariationPlan()

        data class Studio(val request: VariationRequest) : VariationPlan()
    }

    /**
     * Built only by planVariation. Here referencePaths is the saved list after the existence
     * check, and width and height are either the parsed size or the catalog fallback.
     */
    data class VariationRequest(
        val toolId: String,
        val displayPrompt: String,
        val requestPrompt: String,
        val width: Int,
        val height: Int,
        val transparentOutput: Boolean,
        val referencePaths: List<String>,
        val referenceImageLimit: Int,
    )

    /**
     * Plans a variation from a saved history entry's tool, prompt, size and
     * reference paths.
     */
    fun planVariation(
        toolId: String?,
        prompt: String,
        size: String,
        referencePaths: List<String>,
        referencePathExists: (String) -> Boolean,
        /** Request prompt saved with the history entry, if any. */
        persistedRequestPrompt: String? = null,
        /** Resolves string resources when the request prompt must be rebuilt. */
        resolveString: ((Int) -> String)? = null,
    ): VariationPlan {
        val type = toolId
            ?.let(AIStudioToolType::fromId)
            ?: return VariationPlan.Legacy
        val definition = AIStudioCatalog.definition(type)
            ?: return VariationPlan.Legacy

        val displayPrompt = prompt.trim()
        /**
         * A prompt that trims to empty gives Legacy. This is checked before the references, so
         * such an entry never reports MissingReferences.
         */
        if (displayPrompt.isEmpty()) return VariationPlan.Legacy

        val validReferences = referencePaths.filter(referencePathExists)
        /**
         * The requirement is the larger of the saved count and the tool minimum, so every saved
         * path must still exist. With 3 saved, 2 existing and a minimum of 1, 2 < 3 gives
         * MissingReferences. With 0 saved and a minimum of 2, it fails as well.
         */
        val requiredReferences = maxOf(referencePaths.size, definition.minimumReferenceImageCount)
        if (validReferences.size < requiredReferences) {
            return VariationPlan.MissingReferences
        }

        /**
         * If the saved string does not parse, the tool's resolved size is used, so a bad size
         * string never blocks a rerun.
         */
        val (width, height) = parseSize(size, definition.resolvedSize.width, definition.resolvedSize.height)
        /**
         * Once past the check above, validReferences holds every saved path, so the image count
         * passed on equals referencePaths.size.
         */
        return VariationPlan.Studio(
            VariationRequest(
                toolId = type.id,
                displayPrompt = displayPrompt,
                requestPrompt = rerunRequestPrompt(
                    definition = definition,
                    displayPrompt = displayPrompt,
                    persistedRequestPrompt = persistedRequestPrompt,
                    width = width,
                    height = height,
                    referenceImageCount = validReferences.size,
                    resolveString = resolveString,
                ),
                width = width,
                height = height,
                transparentOutput = definition.transparentOutput,
                referencePaths = validReferences,
                referenceImageLimit = definition.referenceImageLimit,
            )
        )
    }

    private fun rerunRequestPrompt(
        definition: AIStudioToolDefinition,
        displayPrompt: String,
        persistedRequestPrompt: String?,
        width: Int,
        height: Int,
        referenceImageCount: Int,
        resolveString: ((Int) -> String)?,
    ): String {
        // A saved prompt wins whenever it has non-blank text, and it is returned trimmed. A prompt
        // of only whitespace counts as absent.
        persistedRequestPrompt?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }

        // Without a resolver the prompt cannot be rebuilt, so the visible text is used.
        if (resolveString == null) return displayPrompt

        val outputSize = outputSizeFor(definition, width, height)
        val selection = AIStudioPromptComposer.Selection(
            toolTitle = resolveString(definition.titleRes),
            referenceImageCount = referenceImageCount,
            selectedSizeLabel = resolveString(outputSize.labelRes),
            selectedSize = outputSize,
        )
        return AIStudioPromptComposer.buildRequestPrompt(definition, selection, displayPrompt)
    }

    private fun outputSizeFor(
        definition: AIStudioToolDefinition,
        width: Int,
        height: Int,
    ): AIStudioOutputSize {
        // initialSize goes after availableSizes, so a size listed in both matches its
        // availableSizes entry first. Dimensions matching neither map to resolvedSize.
        val sizes = definition.availableSizes + listOfNotNull(definition.initialSize)
        return sizes.firstOrNull { it.width == width && it.height == height }
            ?: definition.resolvedSize
    }

    internal fun parseSize(
        size: String,
        fallbackWidth: Int,
        fallbackHeight: Int,
    ): Pair<Int, Int> {
        // For example, " 1024 X 768 " lowercases to "1024 x 768", splits into "1024 " and " 768",
        // and returns 1024 to 768. The strings "1024x", "0x512", "-5x10" and "1x2x3" all return
        // the fallback.
        val parts = size.trim().lowercase().split("x")
        if (parts.size == 2) {
            val width = parts[0].trim().toIntOrNull()
            val height = parts[1].trim().toIntOrNull()
            if (width != null && height != null && width > 0 && height > 0) {
                return width to height
            }
        }
        return fallbackWidth to fallbackHeight
    }
}

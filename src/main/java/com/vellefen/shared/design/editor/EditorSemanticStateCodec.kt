package com.vellefen.shared.design.editor

import org.json.JSONArray
import org.json.JSONObject

internal object EditorSemanticStateCodec {
    const val CURRENT_VERSION = 1
    private const val MAX_ID_LENGTH = 256
    private const val MAX_SELECTION_COUNT = 64

    fun encode(state: EditorSemanticState): String {
        val normalized = requireNotNull(normalize(state)) { "Invalid editor semantic state" }
        return JSONObject()
            .put("toolRoute", normalized.toolRoute.name)
            .apply {
                normalized.selectedElementId?.let { put("selectedElementId", it) }
                normalized.pendingPickerRequest?.let { put("pendingPickerRequest", it.encode()) }
            }
            .toString()
    }

    fun decode(payload: String?, version: Int): EditorSemanticState? {
        if (version != CURRENT_VERSION || payload.isNullOrBlank()) return null
        return runCatching {
            val json = JSONObject(payload)
            normalize(
                EditorSemanticState(
                    selectedElementId = json.optString("selectedElementId").takeIf { json.has("selectedElementId") },
                    toolRoute = EditorToolRoute.valueOf(json.getString("toolRoute")),
                    pendingPickerRequest = json.optJSONObject("pendingPickerRequest")?.decodeRequest(),
                ),
            )
        }.getOrNull()
    }

    fun normalize(state: EditorSemanticState): EditorSemanticState? {
        val request = state.pendingPickerRequest?.let { normalizePendingPickerRequest(it) ?: return null }
        return state.copy(
            selectedElementId = normalizeId(state.selectedElementId),
            pendingPickerRequest = request,
        )
    }

    fun normalizePendingPickerRequest(request: EditorPendingPickerRequest): EditorPendingPickerRequest? {
        val targetId = normalizeId(request.targetElementId) ?: return null
        val maxCount = if (request.kind == EditorPendingPickerKind.COLLAGE_IMAGES) request.maxSelectionCount else 1
        if (maxCount !in 1..MAX_SELECTION_COUNT) return null
        val result = request.deliveredResult?.let {
            normalizePendingPickerResult(request.kind, maxCount, it) ?: return null
        }
        return request.copy(targetElementId = targetId, maxSelectionCount = maxCount, deliveredResult = result)
    }

    fun normalizePendingPickerResult(
        kind: EditorPendingPickerKind,
        maxSelectionCount: Int,
        result: EditorPendingPickerResult,
    ): EditorPendingPickerResult? {
        val paths = result.imagePaths.filter { it.isNotBlank() }
        val limit = if (kind == EditorPendingPickerKind.COLLAGE_IMAGES) maxSelectionCount else 1
        if (paths.isEmpty() || paths.size > limit) return null
        return result.copy(imagePaths = paths, imageUrl = result.imageUrl?.takeIf(String::isNotBlank))
    }

    private fun normalizeId(id: String?): String? =
        id?.trim()?.takeIf { it.isNotEmpty() && it.length <= MAX_ID_LENGTH }

    private fun EditorPendingPickerRequest.encode(): JSONObject =
        JSONObject()
            .put("kind", kind.name)
            .put("targetElementId", targetElementId)
            .put("maxSelectionCount", maxSelectionCount)
            .apply {
                deliveredResult?.let { result ->
                    put(
                        "deliveredResult",
                        JSONObject()
                            .put("imagePaths", JSONArray(result.imagePaths))
                            .put("isAnimated", result.isAnimated)
                            .apply { result.imageUrl?.let { put("imageUrl", it) } },
                    )
                }
            }

    private fun JSONObject.decodeRequest(): EditorPendingPickerRequest =
        EditorPendingPickerRequest(
            kind = EditorPendingPickerKind.valueOf(getString("kind")),
            targetElementId = getString("targetElementId"),
            maxSelectionCount = optInt("maxSelectionCount", 1),
            deliveredResult = optJSONObject("deliveredResult")?.let { result ->
                val paths = result.getJSONArray("imagePaths")
                EditorPendingPickerResult(
                    imagePaths = (0 until paths.length()).map { paths.getString(it) },
                    imageUrl = if (result.has("imageUrl")) result.getString("imageUrl") else null,
                    isAnimated = result.optBoolean("isAnimated", false),
                )
            },
        )
}

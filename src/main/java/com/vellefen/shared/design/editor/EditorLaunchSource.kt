/*
 * Lists the closed set of inputs the editor can open from. Each subclass carries one kind of
 * payload, so a when over it can be exhaustive.
 */
package com.vellefen.shared.design.editor

sealed class EditorLaunchSource {
    data class Design(
        val design: EditorDesignSnapshot,
    ) : EditorLaunchSource()

    data class Image(
        val image: EditorImageInput,
    ) : EditorLaunchSource()

    data class Collage(
        val collage: EditorCollageSnapshot,
    ) : EditorLaunchSource()

    data class LocalProject(
        val projectId: String,
    ) : EditorLaunchSource()

    /**
     * Every field has a default, so an instance may carry neither a file path nor an asset name.
     */
    data class WebTemplate(
        val filePath: String? = null,
        val assetFileName: String? = null,
        val replacementImage: EditorImageInput? = null,
        val forceMemeEditMode: Boolean = false,
        val isServerTemplate: Boolean = false,
    ) : EditorLaunchSource()
}

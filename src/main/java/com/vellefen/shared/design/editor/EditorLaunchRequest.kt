/*
 * Builds the request that opens the editor, and checks that it is well formed. Each companion
 * factory picks one EditorLaunchSource variant and rejects blank paths or non-positive sizes with
 * require, which throws IllegalArgumentException. It then normalizes any image inputs and fixes
 * the edit and meme modes for that source. Callers can then pass the current app target to
 * resolvedFor to fold in the emoji and icon flags, and isValid rechecks the per-source rules on a
 * finished request.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.design.models.ModelCollageInfo
import com.vellefen.shared.design.models.ModelDesignInfo
import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.model.EditMode
import com.vellefen.shared.model.MemeMode

/**
 * The constructor is internal, so code in other modules builds requests through the companion
 * factories below.
 */
data class EditorLaunchRequest internal constructor(
    val source: EditorLaunchSource,
    val editMode: EditMode,
    val memeMode: MemeMode,
    val sourceAppTarget: AppTarget? = null,
    val emojiEditMode: Boolean = false,
    val appIconEditMode: Boolean = false,
    val cutout: EditorCutoutInput? = null,
    val backgroundImage: EditorImageInput? = null,
) {
    /**
     * The two flags can only be switched on, never off, and a new copy is returned. For example,
     * with emojiEditMode false, sourceAppTarget null and appTarget EMOJI_MAKER, the result has
     * emojiEditMode true, while appIconEditMode keeps its old value.
     */
    fun resolvedFor(appTarget: AppTarget): EditorLaunchRequest =
        copy(
            emojiEditMode = emojiEditMode || sourceAppTarget == AppTarget.EMOJI_MAKER || appTarget == AppTarget.EMOJI_MAKER,
            appIconEditMode = appIconEditMode || sourceAppTarget == AppTarget.ICON_MAKER || appTarget == AppTarget.ICON_MAKER,
        )

    /**
     * Returns true only when the source passes its own check and the cutout is either absent or
     * has a non-blank path.
     */
    internal fun isValid(): Boolean {
        // The when has no else branch yet must cover every case, so adding a new source variant
        // makes this fail to compile until it gets a rule here.
        val hasValidSource =
            when (val currentSource = source) {
                // Exactly one of the file path and the bundled asset name must be set.
                is EditorLaunchSource.WebTemplate ->
                    currentSource.filePath.isNullOrBlank() != currentSource.assetFileName.isNullOrBlank()
                is EditorLaunchSource.LocalProject -> currentSource.projectId.isNotBlank()
                is EditorLaunchSource.Image -> !currentSource.image.path.isNullOrBlank()
                is EditorLaunchSource.Design -> currentSource.design.width > 0 && currentSource.design.height > 0
                is EditorLaunchSource.Collage -> currentSource.collage.svgData.isNotBlank()
            }
        // A null cutout or a null path gives null != false, which is true and so passes. A blank
        // path gives false != false, which fails.
        return hasValidSource && cutout?.path?.isNotBlank() != false
    }

    companion object {
        /**
         * If forceMemeEditMode is true, the edit mode becomes MEME whatever editMode was passed.
         */
        fun webFile(
            filePath: String,
            replacementImage: EditorImageInput? = null,
            editMode: EditMode = EditMode.DESIGN,
            memeMode: MemeMode = MemeMode.NONE,
            sourceAppTarget: AppTarget? = null,
            emojiEditMode: Boolean = false,
            appIconEditMode: Boolean = false,
            forceMemeEditMode: Boolean = false,
            isServerTemplate: Boolean = false,
        ): EditorLaunchRequest {
            require(filePath.isNotBlank()) { "Web-template path must not be blank" }
            // Only filePath is given to WebTemplate here, while bundledTemplate gives only
            // assetFileName, so each factory fills exactly one of the two fields that isValid
            // checks.
            return EditorLaunchRequest(
                source = EditorLaunchSource.WebTemplate(
                    filePath = filePath,
                    replacementImage = replacementImage?.normalized(),
                    forceMemeEditMode = forceMemeEditMode,
                    isServerTemplate = isServerTemplate,
                ),
                editMode = if (forceMemeEditMode) EditMode.MEME else editMode,
                memeMode = memeMode,
                sourceAppTarget = sourceAppTarget,
                emojiEditMode = emojiEditMode,
                appIconEditMode = appIconEditMode,
            )
        }

        /**
         * Builds the same WebTemplate variant keyed by an asset name. This factory has no
         * forceMemeEditMode option, so editMode is used exactly as passed.
         */
        fun bundledTemplate(
            assetFileName: String,
            replacementImage: EditorImageInput? = null,
            editMode: EditMode = EditMode.DESIGN,
            memeMode: MemeMode = MemeMode.NONE,
            sourceAppTarget: AppTarget? = null,
            emojiEditMode: Boolean = false,
            appIconEditMode: Boolean = false,
            isServerTemplate: Boolean = false,
        ): EditorLaunchRequest {
            require(assetFileName.isNotBlank()) { "Bundled template name must not be blank" }
            return EditorLaunchRequest(
                source = EditorLaunchSource.WebTemplate(
                    assetFileName = assetFileName,
                    replacementImage = replacementImage?.normalized(),
                    isServerTemplate = isServerTemplate,
                ),
                editMode = editMode,
                memeMode = memeMode,
                sourceAppTarget = sourceAppTarget,
                emojiEditMode = emojiEditMode,
                appIconEditMode = appIconEditMode,
            )
        }

        /**
         * A local project always opens in DESIGN with MemeMode.NONE, and no app-target flags are
         * set.
         */
        fun localProject(projectId: String): EditorLaunchRequest {
            require(projectId.isNotBlank()) { "Local project ID must not be blank" }
            return EditorLaunchRequest(
                source = EditorLaunchSource.LocalProject(projectId),
                editMode = EditMode.DESIGN,
                memeMode = MemeMode.NONE,
            )
        }

        /**
         * Delegates to webFile, so a blank path throws there. isEmoji becomes emojiEditMode, and
         * the other settings keep webFile's defaults, DESIGN and NONE.
         */
        fun downloadedProject(filePath: String, isEmoji: Boolean): EditorLaunchRequest =
            webFile(filePath = filePath, emojiEditMode = isEmoji)

        /**
         * Opens in PHOTO mode with MemeMode.STANDARD. Here the emoji and icon flags come only from
         * sourceAppTarget, and resolvedFor can still switch them on later.
         */
        fun photo(
            imagePath: String,
            imageUrl: String? = null,
            sourceAppTarget: AppTarget? = null,
            isAnimated: Boolean = false,
        ): EditorLaunchRequest {
            require(imagePath.isNotBlank()) { "Image path must not be blank" }
            return EditorLaunchRequest(
                source = EditorLaunchSource.Image(
                    image = EditorImageInput(
                        path = imagePath,
                        url = imageUrl,
                        isAnimated = isAnimated,
                    ).normalized(),
                ),
                editMode = EditMode.PHOTO,
                memeMode = MemeMode.STANDARD,
                sourceAppTarget = sourceAppTarget,
                emojiEditMode = sourceAppTarget == AppTarget.EMOJI_MAKER,
                appIconEditMode = sourceAppTarget == AppTarget.ICON_MAKER,
            )
        }

        /**
         * No source target is recorded, so both flags stay false unless resolvedFor switches them
         * on.
         */
        fun meme(
            imagePath: String,
            imageUrl: String?,
            memeMode: MemeMode,
            isAnimated: Boolean = false,
        ): EditorLaunchRequest {
            require(imagePath.isNotBlank()) { "Meme image path must not be blank" }
            return EditorLaunchRequest(
                source = EditorLaunchSource.Image(
                    image = EditorImageInput(
                        path = imagePath,
                        url = imageUrl,
                        isAnimated = isAnimated,
                    ).normalized(),
                ),
                editMode = EditMode.MEME,
                memeMode = memeMode,
            )
        }

        fun design(
            designInfo: ModelDesignInfo,
            sourceAppTarget: AppTarget? = null,
            emojiEditMode: Boolean = false,
            appIconEditMode: Boolean = false,
            cutout: EditorCutoutInput? = null,
            backgroundImage: EditorImageInput? = null,
        ): EditorLaunchRequest {
            // The snapshot is taken first, so the size check runs on the same width and height
            // that isValid later reads from the Design source.
            val snapshot = EditorDesignSnapshot.from(designInfo)
            require(snapshot.width > 0 && snapshot.height > 0) { "Design dimensions must be positive" }
            // Uses the same null-tolerant test as isValid, and it runs on the raw cutout before
            // normalized is called.
            require(cutout?.path?.isNotBlank() != false) { "Cutout path must not be blank" }
            return EditorLaunchRequest(
                source = EditorLaunchSource.Design(snapshot),
                editMode = EditMode.DESIGN,
                memeMode = MemeMode.NONE,
                sourceAppTarget = sourceAppTarget,
                emojiEditMode = emojiEditMode,
                appIconEditMode = appIconEditMode,
                cutout = cutout?.normalized(),
                backgroundImage = backgroundImage?.normalized(),
            )
        }

        /**
         * The blank check runs on collageInfo.svgData before the snapshot is made, whereas isValid
         * checks the snapshot's svgData.
         */
        fun collage(collageInfo: ModelCollageInfo): EditorLaunchRequest {
            require(collageInfo.svgData.isNotBlank()) { "Collage SVG must not be blank" }
            return EditorLaunchRequest(
                source = EditorLaunchSource.Collage(EditorCollageSnapshot.from(collageInfo)),
                editMode = EditMode.COLLAGE,
                memeMode = MemeMode.NONE,
            )
        }
    }
}

/*
 * Restores a background element from a BackgroundImageBackup when replaying a
 * DELETE_BACKGROUND_IMAGE entry; other elements and backup types are ignored. Saved GIF bytes take
 * priority over the bitmap, and a missing backup or bitmap deletes the current image.
 */
package com.vellefen.shared.design.editor

import android.graphics.RectF

import com.vellefen.shared.editor.EditorBackupManager
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.BackgroundElement
import com.vellefen.shared.editor.elements.BaseElement

object BackgroundImageBackupApplier : EditorView.ElementValueApplier {
    override fun applyBackupValue(
        element: BaseElement,
        type: EditorBackupManager.BackupType,
        value: Any?
    ) {
        val bgElement = element as? BackgroundElement ?: return
        if (type == EditorBackupManager.BackupType.DELETE_BACKGROUND_IMAGE) {
            val bgBackup = value as? BackgroundImageBackup
            // If restoring the GIF fails, bounds, rotation and flips are left unchanged, and the
            // bitmap is not tried.
            if (bgBackup?.animatedGifData != null) {
                if (bgElement.restoreGifWithData(
                        bgBackup.animatedGifData,
                        bgBackup.imageUrl,
                        false
                    )
                ) {
                    bgBackup.rect?.let {
                        // Copies the rect so the element and the backup don't share one mutable
                        // RectF.
                        bgElement.backgroundRect = RectF(it)
                    }
                    bgElement.backgroundRotateAngle = bgBackup.rotateAngle
                    bgElement.restoreImageFlipState(bgBackup.flipHorizontal, bgBackup.flipVertical)
                    bgElement.refreshRender()
                }
                return
            }
            val bitmap = bgBackup?.image
            if (bgBackup == null || bitmap == null) {
                bgElement.deleteImage()
            } else {
                // The last flag is true only when the backup has no rect, and a saved rect is
                // applied right after.
                bgElement.setImage(bitmap, bgBackup.imageUrl, bgBackup.rect == null)
                bgBackup.rect?.let {
                    bgElement.backgroundRect = RectF(it)
                }
                bgElement.backgroundRotateAngle = bgBackup.rotateAngle
                bgElement.restoreImageFlipState(bgBackup.flipHorizontal, bgBackup.flipVertical)
                bgElement.refreshRender()
            }
        }
    }
}

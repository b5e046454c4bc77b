/*
 * Restores one backed-up property onto a text bubble when the editor replays a backup entry. The
 * backup type picks which setter runs, and the untyped value is cast to the shape that type
 * stores. If the element is not a TextBubbleElement, the value has the wrong type, or the type is
 * not handled here, the call does nothing and does not throw.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.editor.EditorBackupManager
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.BaseElement
import com.vellefen.shared.editor.elements.TextBubbleElement

object TextBubbleBackupApplier : EditorView.ElementValueApplier {
    override fun applyBackupValue(
        element: BaseElement,
        type: EditorBackupManager.BackupType,
        value: Any?
    ) {
        (element as? TextBubbleElement)?.let { textBubble ->
            when (type) {
                // Only the text is restored here, and the alignment held in TextContentBackup is
                // not applied to bubbles.
                EditorBackupManager.BackupType.TEXT_STRING -> {
                    (value as? TextContentBackup)?.let { textBubble.setTextString(it.text) }
                }
                // Only the font selection is applied, and the fontSize carried in the backup is
                // not used.
                EditorBackupManager.BackupType.TEXT_FONT -> {
                    (value as? TextFontBackup)?.let { textBubble.setTypeface(it.selection) }
                }
                EditorBackupManager.BackupType.TEXT_FILL -> {
                    (value as? FillBackup)?.let {
                        // The text color is set before the fill image and its URL.
                        textBubble.setTextColor(it.color)
                        textBubble.setFillImage(it.image, it.imageUrl, true)
                    }
                }
                EditorBackupManager.BackupType.BUBBLE_COLOR -> {
                    (value as? Int)?.let { textBubble.bubbleColor = it }
                }
                EditorBackupManager.BackupType.TEXT_OUTLINE_COLOR -> {
                    (value as? Int)?.let { textBubble.setOutlineColor(it) }
                }
                EditorBackupManager.BackupType.TEXT_OUTLINE_WIDTH -> {
                    (value as? Float)?.let { textBubble.setOutlineWidth(it) }
                }
                EditorBackupManager.BackupType.TEXT_SHADOW_COLOR -> {
                    (value as? Int)?.let { textBubble.setShadowColor(it) }
                }
                // The stored width value is applied as the shadow distance.
                EditorBackupManager.BackupType.TEXT_SHADOW_WIDTH -> {
                    (value as? Float)?.let { textBubble.setShadowDistance(it) }
                }
                else -> {}
            }
        }
    }
}

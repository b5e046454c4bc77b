/*
 * Restores one backed-up property onto a TextElement as the editor replays backup entries. Each
 * BackupType maps to one setter, or two for compound backups, and the untyped value is cast to the
 * shape that type stores: TextContentBackup, TextFontBackup, FillBackup, Layout.Alignment, Float,
 * Int or Boolean. Elements of another class, values of the wrong type and types not listed are
 * ignored without throwing.
 */
package com.vellefen.shared.design.editor

import android.text.Layout
import com.vellefen.shared.editor.EditorBackupManager
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.BaseElement
import com.vellefen.shared.editor.elements.TextElement

object TextElementBackupApplier : EditorView.ElementValueApplier {
    override fun applyBackupValue(
        element: BaseElement,
        type: EditorBackupManager.BackupType,
        value: Any?
    ) {
        (element as? TextElement)?.let { textElement ->
            when (type) {
                // The alignment in the backup is optional, and a null alignment leaves the
                // element's current alignment as it is, so only the text reverts.
                EditorBackupManager.BackupType.TEXT_STRING -> {
                    (value as? TextContentBackup)?.let {
                        textElement.setTextString(it.text)
                        it.alignment?.let { alignment -> textElement.setTextAlignment(alignment) }
                    }
                }
                // The typeface is restored first, then the size, both from one TextFontBackup.
                EditorBackupManager.BackupType.TEXT_FONT -> {
                    (value as? TextFontBackup)?.let {
                        textElement.setTextTypeface(it.selection)
                        textElement.setTextFontSize(it.fontSize)
                    }
                }
                // Color and opacity are set in one call, then the fill image with its URL.
                EditorBackupManager.BackupType.TEXT_FILL -> {
                    (value as? FillBackup)?.let {
                        textElement.setTextColor(it.color, it.opacity)
                        textElement.setFillImage(it.image, it.imageUrl, true)
                    }
                }
                // Alignment can also arrive on its own as a bare Layout.Alignment, apart from the
                // TEXT_STRING path.
                EditorBackupManager.BackupType.TEXT_ALIGNMENT -> {
                    (value as? Layout.Alignment)?.let { textElement.setTextAlignment(it) }
                }
                // The value must be a Float, because an Int or Double fails the cast and is
                // skipped.
                EditorBackupManager.BackupType.TEXT_OPACITY -> {
                    (value as? Float)?.let { textElement.setTextOpacity(it) }
                }
                EditorBackupManager.BackupType.TEXT_OUTLINE_COLOR -> {
                    (value as? Int)?.let { textElement.setOutlineColor(it) }
                }
                EditorBackupManager.BackupType.TEXT_OUTLINE_WIDTH -> {
                    (value as? Float)?.let { textElement.setOutlineWidth(it) }
                }
                EditorBackupManager.BackupType.TEXT_SHADOW_COLOR -> {
                    (value as? Int)?.let { textElement.setShadowColor(it) }
                }
                // The stored width value is applied as the shadow distance, as in the bubble
                // applier.
                EditorBackupManager.BackupType.TEXT_SHADOW_WIDTH -> {
                    (value as? Float)?.let { textElement.setShadowDistance(it) }
                }
                EditorBackupManager.BackupType.TEXT_SHADOW_ANGLE -> {
                    (value as? Float)?.let { textElement.setShadowAngle(it) }
                }
                EditorBackupManager.BackupType.TEXT_SHADOW_OPACITY -> {
                    (value as? Float)?.let { textElement.setShadowOpacity(it) }
                }
                EditorBackupManager.BackupType.TEXT_SHADOW_RADIUS -> {
                    (value as? Float)?.let { textElement.setShadowRadius(it) }
                }
                // A Boolean switches whether the background is drawn, while its color and corner
                // radius are restored by their own entries below.
                EditorBackupManager.BackupType.TEXT_ENABLE_BACKGROUND -> {
                    (value as? Boolean)?.let { textElement.setShowBackground(it) }
                }
                EditorBackupManager.BackupType.TEXT_BACKGROUND_COLOR -> {
                    (value as? Int)?.let { textElement.setBackgroundColor(it) }
                }
                EditorBackupManager.BackupType.TEXT_BACKGROUND_RADIUS -> {
                    (value as? Float)?.let { textElement.setBackgroundCornerRadius(it) }
                }
                // Letter spacing, line height and curve are each restored as Float scale values.
                EditorBackupManager.BackupType.TEXT_LETTER_SPACING -> {
                    (value as? Float)?.let { textElement.setLetterSpacingScale(it) }
                }
                EditorBackupManager.BackupType.TEXT_LINE_HEIGHT -> {
                    (value as? Float)?.let { textElement.setLineHeightScale(it) }
                }
                EditorBackupManager.BackupType.TEXT_CURVE -> {
                    (value as? Float)?.let { textElement.setCurveScale(it) }
                }
                else -> {}
            }
        }
    }
}

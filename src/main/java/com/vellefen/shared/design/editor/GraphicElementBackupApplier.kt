/*
 * Writes one backed-up value back onto an ImageElement property, choosing the property by the
 * backup type. Each branch assigns only when the stored value has the runtime type that property
 * takes.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.editor.EditorBackupManager
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.BaseElement
import com.vellefen.shared.editor.elements.ImageElement

/** Restores graphic element properties from undo backup values. */
object GraphicElementBackupApplier : EditorView.ElementValueApplier {
    override fun applyBackupValue(element: BaseElement, type: EditorBackupManager.BackupType, value: Any?) {
        // Any element that is not an ImageElement returns at once with nothing changed.
        val graphic = element as? ImageElement ?: return
        when (type) {
            // The safe casts mean a null or wrongly typed value leaves the property as it is
            // instead of throwing.
            EditorBackupManager.BackupType.GRAPHIC_OPACITY -> (value as? Float)?.let { graphic.opacity = it }
            // One FillBackup restores the fill colour and the fill image together, so the two come
            // back as a pair.
            EditorBackupManager.BackupType.GRAPHIC_FILL -> (value as? FillBackup)?.let {
                graphic.fillColor = it.color
                @Suppress("DEPRECATION")
                graphic.setFillImage(it.image, it.imageUrl, true)
            }
            EditorBackupManager.BackupType.GRAPHIC_OUTLINE_COLOR -> (value as? Int)?.let { graphic.outlineColor = it }
            EditorBackupManager.BackupType.GRAPHIC_OUTLINE_WIDTH -> (value as? Float)?.let { graphic.outlineWidth = it }
            EditorBackupManager.BackupType.GRAPHIC_SHADOW_COLOR -> (value as? Int)?.let { graphic.shadowColor = it }
            // The SHADOW_WIDTH backup type is written to shadowDistance, not to a width property.
            EditorBackupManager.BackupType.GRAPHIC_SHADOW_WIDTH -> (value as? Float)?.let { graphic.shadowDistance = it }
            EditorBackupManager.BackupType.GRAPHIC_SHADOW_ANGLE -> (value as? Float)?.let { graphic.shadowAngle = it }
            EditorBackupManager.BackupType.GRAPHIC_SHADOW_OPACITY -> (value as? Float)?.let { graphic.shadowOpacity = it }
            EditorBackupManager.BackupType.GRAPHIC_SHADOW_RADIUS -> (value as? Float)?.let { graphic.shadowRadius = it }
            EditorBackupManager.BackupType.GRAPHIC_ENABLE_BACKGROUND -> (value as? Boolean)?.let { graphic.isShowBackground = it }
            EditorBackupManager.BackupType.GRAPHIC_BACKGROUND_COLOR -> (value as? Int)?.let { graphic.backgroundColor = it }
            else -> Unit
        }
    }
}

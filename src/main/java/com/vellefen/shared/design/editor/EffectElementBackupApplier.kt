/*
 * Restores undo/redo snapshot values onto an effect element. applyBackupValue casts the element
 * and the value and returns quietly on a mismatch or on a backup type it does not handle. Filter
 * snapshots set the effect and its strength together. Adjust snapshots go through restoreAdjusts,
 * which matches saved values to items by adjust type name.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.editor.EditorBackupManager.BackupType
import com.vellefen.shared.editor.EditorView
import com.vellefen.shared.editor.elements.BaseElement
import com.vellefen.shared.editor.elements.EffectElement

/**
 * Applies backup snapshot values onto an [EffectElement] during undo/redo.
 */
object EffectElementBackupApplier : EditorView.ElementValueApplier {

    override fun applyBackupValue(element: BaseElement, type: BackupType, value: Any?) {
        // Non-effect elements are skipped, so this applier can be handed any element without
        // failing.
        val effectElement = element as? EffectElement ?: return
        when (type) {
            BackupType.FILTERS -> {
                val filter = value as? FilterBackup ?: return
                effectElement.setEffect(filter.effect, filter.strength)
            }
            BackupType.FILTER_STRENGTH -> {
                effectElement.updateEffectStrength(value as? Float ?: return)
            }
            // ADJUST restores the whole adjust set, so items missing from the snapshot are turned
            // off.
            BackupType.ADJUST -> {
                val adjust = value as? AdjustBackup ?: return
                restoreAdjusts(effectElement, adjust, deselectUnlisted = true)
            }
            // ADJUST_STRENGTH only rewrites the items it lists and leaves the others as they are.
            BackupType.ADJUST_STRENGTH -> {
                val adjust = value as? AdjustBackup ?: return
                restoreAdjusts(effectElement, adjust, deselectUnlisted = false)
            }
            else -> {}
        }
    }

    private fun restoreAdjusts(
        effectElement: EffectElement,
        backup: AdjustBackup,
        deselectUnlisted: Boolean,
    ) {
        // An item whose type name is a key in backup.values gets that value and is selected. For
        // example, a snapshot holding one key updates that one item; the others are deselected
        // only when deselectUnlisted is true.
        effectElement.adjustItems.forEach { item ->
            val saved = backup.values[item.type.name]
            if (saved != null) {
                item.value = saved
                item.isSelected = true
            } else if (deselectUnlisted) {
                item.isSelected = false
            }
        }
        // Called once after the loop rather than once per item.
        effectElement.changeAdjustItemValue()
    }
}

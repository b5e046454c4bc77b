/*
 * Groups a project id, its predecessor project ids and a revision number.
 */
package com.vellefen.shared.design.editor

internal data class PendingTerminalSave(
    val projectId: String,
    val predecessorProjectIds: Set<String>,
    val revision: Long
)

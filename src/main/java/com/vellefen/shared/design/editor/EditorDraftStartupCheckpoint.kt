/*
 * Outcome of a startup checkpoint: Ready with an optional draft ref, or a failed publication.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.helpers.EditorDraftRef

internal sealed interface EditorDraftStartupCheckpoint {
    data class Ready(val ref: EditorDraftRef?) : EditorDraftStartupCheckpoint

    data object PublicationFailed : EditorDraftStartupCheckpoint
}

/*
 * Forwards editor draft lookups to ProjectManager behind the EditorDraftStartupGateway interface:
 * resolve yields the draft JSON or null, and resolveResult returns ProjectManager's
 * EditorDraftReadResult unchanged.
 */
package com.vellefen.shared.design.editor

import com.vellefen.shared.helpers.EditorDraftReadResult
import com.vellefen.shared.helpers.EditorDraftRef
import com.vellefen.shared.helpers.ProjectManager
import org.json.JSONObject

object ProjectManagerEditorDraftStartupGateway : EditorDraftStartupGateway {
    override fun resolve(ref: EditorDraftRef): JSONObject? {
        return ProjectManager.resolveEditorDraft(ref)
    }

    override fun resolveResult(ref: EditorDraftRef): EditorDraftReadResult<JSONObject> {
        return ProjectManager.resolveEditorDraftResult(ref)
    }
}

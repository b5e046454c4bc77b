/*
 * Holds the editor's selection, tool route and open picker request. DEFAULT has no selection and
 * uses MAIN_MENU.
 */
package com.vellefen.shared.design.editor

data class EditorSemanticState(
    val selectedElementId: String? = null,
    val toolRoute: EditorToolRoute = EditorToolRoute.MAIN_MENU,
    val pendingPickerRequest: EditorPendingPickerRequest? = null,
) {
    companion object {
        val DEFAULT = EditorSemanticState()
    }
}

/*
 * Outcomes of an editor back press, chosen by EditorBackNavigationPolicy.
 */
package com.vellefen.shared.design.editor

internal enum class EditorBackNavigationAction {
    IGNORE,
    POP_TRANSIENT_PANEL,
    NAVIGATE_TO_MAIN_MENU,
    EXIT_EDITOR
}

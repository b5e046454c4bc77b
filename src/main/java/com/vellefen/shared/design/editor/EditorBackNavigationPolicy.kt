package com.vellefen.shared.design.editor

/**
 * Maps the editor's back-press state to a navigation action. Back stack
 * entries are checked first so dismissing a transient panel does not also
 * navigate to the main menu.
 */
internal object EditorBackNavigationPolicy {
    fun action(
        startupComplete: Boolean,
        draftSessionCompletionPending: Boolean,
        transientNavigationPending: Boolean,
        fragmentManagerStateSaved: Boolean,
        transientBackStackEntryCount: Int,
        durableRoute: EditorToolRoute?
    ): EditorBackNavigationAction =
        when {
            // Checked first so a pending transition or saved fragment state never pops a panel or
            // navigates.
            !startupComplete ||
                draftSessionCompletionPending ||
                transientNavigationPending ||
                fragmentManagerStateSaved ->
                EditorBackNavigationAction.IGNORE
            transientBackStackEntryCount > 0 ->
                EditorBackNavigationAction.POP_TRANSIENT_PANEL
            // A null route or MAIN_MENU exits. Any other route returns to the main menu first.
            durableRoute != null && durableRoute != EditorToolRoute.MAIN_MENU ->
                EditorBackNavigationAction.NAVIGATE_TO_MAIN_MENU
            else -> EditorBackNavigationAction.EXIT_EDITOR
        }
}

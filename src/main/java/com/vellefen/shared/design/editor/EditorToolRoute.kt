package com.vellefen.shared.design.editor

/** Root routes for the editor tool popout. */
enum class EditorToolRoute {
    /**
     * Renaming or reordering constants changes name() and ordinal values.
     */
    MAIN_MENU,
    BACKGROUND,
    TEXT_BUBBLES,
    COLLAGE,
    ELEMENT_EDITOR
}

/*
 * Enumerates fourteen handle kinds: NONE, five actions, four corner resizes and four edge
 * stretches.
 */
package com.vellefen.shared.editor.elements;

public enum ElementHandleType {
    NONE,
    DELETE,
    EDIT,
    FLIP,
    MOVE,
    ROTATE,
    RESIZE_LEFT_TOP,
    RESIZE_LEFT_BOTTOM,
    RESIZE_RIGHT_TOP,
    RESIZE_RIGHT_BOTTOM,
    STRETCH_LEFT,
    STRETCH_RIGHT,
    STRETCH_TOP,
    STRETCH_BOTTOM,
}

package com.vellefen.shared.design.models

/**
 * type is the value stored in a project's "bubbleType" key.
 */
enum class BubbleType(val type: String) {
    TALK("talk"),
    COMIC("comic"),
    SQUARE("square"),
    THOUGHT("thought");

    companion object {
        fun bubbleTypeFromType(type: String?): BubbleType? = entries.firstOrNull { it.type == type }
    }
}

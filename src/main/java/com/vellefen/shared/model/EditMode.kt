/*
 * Editor modes whose toString gives a fixed wire string, PHOTO being "edit"; createEditMode
 * matches that string exactly and returns NONE for null or unknown values.
 */
package com.vellefen.shared.model

enum class EditMode(private val value: String) {
    PHOTO("edit"), COLLAGE("collage"), DESIGN("design"), MEME("meme"), NONE("none");

    override fun toString() = value

    companion object {
        @JvmStatic
        fun createEditMode(value: String?): EditMode = entries.firstOrNull { it.value == value } ?: NONE
    }
}

/*
 * Reads a crop result's source size, crop rectangle and rotation from Intent extras, and returns
 * them only when every extra is present and the rectangle passes the bounds check; otherwise it
 * yields null.
 */
package com.vellefen.shared.design.editor

import android.content.Intent

data class EditorCropResultGeometry(
    val sourceWidth: Int,
    val sourceHeight: Int,
    val cropLeft: Int,
    val cropTop: Int,
    val cropRight: Int,
    val cropBottom: Int,
    val rotationDegrees: Int
) {
    companion object {
        fun from(result: Intent?): EditorCropResultGeometry? {
            if (result == null) return null
            val extras = arrayOf(
                "crop_result_source_width",
                "crop_result_source_height",
                "crop_result_left",
                "crop_result_top",
                "crop_result_right",
                "crop_result_bottom",
                "crop_result_rotation"
            )
            // Presence is checked first because getIntExtra falls back to 0, which could not be
            // told apart from a real zero value.
            if (extras.any { !result.hasExtra(it) }) return null
            val geometry = EditorCropResultGeometry(
                sourceWidth = result.getIntExtra("crop_result_source_width", 0),
                sourceHeight = result.getIntExtra("crop_result_source_height", 0),
                cropLeft = result.getIntExtra("crop_result_left", 0),
                cropTop = result.getIntExtra("crop_result_top", 0),
                cropRight = result.getIntExtra("crop_result_right", 0),
                cropBottom = result.getIntExtra("crop_result_bottom", 0),
                rotationDegrees = result.getIntExtra("crop_result_rotation", 0)
            )
            // The crop rectangle must be non-empty and lie inside the source image.
            return geometry.takeIf {
                // Right may equal the width and bottom may equal the height. For a 100x80 source,
                // a crop from 10,10 to 60,50 passes, while a right of 120, or a right equal to the
                // left, gives null. Rotation is not range-checked.
                it.sourceWidth > 0 &&
                    it.sourceHeight > 0 &&
                    it.cropLeft >= 0 &&
                    it.cropTop >= 0 &&
                    it.cropRight > it.cropLeft &&
                    it.cropBottom > it.cropTop &&
                    it.cropRight <= it.sourceWidth &&
                    it.cropBottom <= it.sourceHeight
            }
        }
    }
}

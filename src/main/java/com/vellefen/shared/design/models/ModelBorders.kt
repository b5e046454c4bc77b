/*
 * A plain data holder whose ThumbnailDigits and PathDigits default to 1 when they are not passed.
 */
package com.vellefen.shared.design.models

data class ModelBorders(
    var Name: String,
    var Thumb: String,
    var Path: String,
    var ThumbnailExt: String,
    var PROAfter: Int,
    var ItemCount: Int,
    var ThumbnailDigits: Int = 1,
    var PathDigits: Int = 1,
)

package com.vellefen.shared.design.fragments

import androidx.annotation.DrawableRes

/**
 * Holds one home tool entry: its type, title, drawable icon and a new flag that defaults to false.
 */
data class PZHomeToolItem(
    val toolType: PZHomeToolType,
    val title: String,
    @DrawableRes val icon: Int,
    val isNew: Boolean = false
)

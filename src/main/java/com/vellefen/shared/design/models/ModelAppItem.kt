package com.vellefen.shared.design.models

import androidx.annotation.DrawableRes

/**
 * Another app of the maker, shown in the settings list and opened in the store by packageName.
 */
data class ModelAppItem(
    val name: String,
    @DrawableRes val icon: Int,
    val packageName: String
)

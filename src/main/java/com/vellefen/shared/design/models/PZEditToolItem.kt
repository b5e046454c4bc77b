/*
 * One editor tool entry: its type, icon drawable and title string resource.
 */
package com.vellefen.shared.design.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PZEditToolItem(
    val type: PZEditToolType,
    @DrawableRes val icon: Int,
    @StringRes val titleRes: Int
)

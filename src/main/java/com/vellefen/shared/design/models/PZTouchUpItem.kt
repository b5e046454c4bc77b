/*
 * A touch-up tool entry: its type, title string and icon drawable.
 */
package com.vellefen.shared.design.models

import androidx.annotation.DrawableRes

data class PZTouchUpItem(val type: PZTouchUpType, val titleRes: Int, @DrawableRes val icon: Int)

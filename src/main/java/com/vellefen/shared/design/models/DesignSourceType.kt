/*
 * Lists the places a design element can come from, each paired with the string resource shown as
 * its tab title.
 */
package com.vellefen.shared.design.models

import androidx.annotation.StringRes
import com.vellefen.shared.R
import java.io.Serializable

enum class DesignSourceType(@StringRes val titleRes: Int) : Serializable {
    /**
     * NONE has no title, and 0 is never a valid Android resource id.
     */
    NONE(0),
    PIZAP(R.string.source_tab_images),
    STICKER(R.string.source_tab_stickers),
    TEMPLATE(R.string.templates),
    STOCK_IMAGE(R.string.stock_images),
    UNSPLASH(R.string.source_tab_unsplash),
    PIXABAY(R.string.source_tab_pixabay),
    WEB_IMAGE(R.string.source_tab_web),
    GIPHY_GIF(R.string.source_tab_gifs)
}

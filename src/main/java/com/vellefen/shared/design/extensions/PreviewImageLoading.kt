package com.vellefen.shared.design.extensions

import android.widget.ImageView
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.size.Scale

/** Longest edge, in pixels, for preview image loads. */
const val MAX_PREVIEW_EDGE_PX: Int = 1024

/** Loads a drawable resource through [loadPreview], capped at [MAX_PREVIEW_EDGE_PX]. */
fun ImageView.loadSplashArtwork(resourceId: Int) {
    loadPreview(resourceId)
}

/**
 * Size and scale are set after builder, so callers cannot lift the cap; a 4000x2000 image decodes
 * at 1024x512.
 */
fun ImageView.loadPreview(
    data: Any?,
    builder: ImageRequest.Builder.() -> Unit = {},
): Disposable =
    Coil.imageLoader(context).enqueue(
        ImageRequest.Builder(context)
            .data(data)
            .target(this)
            .apply(builder)
            .size(MAX_PREVIEW_EDGE_PX)
            .scale(Scale.FIT)
            .build()
    )

/*
 * Loads an image into an ImageView through Coil while a separate progress view is shown, then
 * hides that view when the request succeeds, fails or is cancelled. Each call stores a fresh token
 * object in the progress view's tag, and the listeners hide the indicator only while their token
 * is still the current one. This way a late result from an older request cannot hide the spinner
 * of a newer load. Clearing replaces the token and enqueues a null-data request so the image view
 * is reset.
 */
package com.vellefen.shared.design.extensions

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import coil.Coil
import coil.ImageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

fun ImageView.loadThumbnailWithProgress(
    data: Any?,
    progressIndicator: View,
    imageLoader: ImageLoader = Coil.imageLoader(context),
    requestBuilder: ImageRequest.Builder.() -> Unit = {}
) {
    val requestToken = Any()
    progressIndicator.tag = requestToken

    // Null data or a blank string skips the spinner and still enqueues a null request, so the view
    // is reset instead of keeping an older image.
    if (data == null || (data is CharSequence && data.isBlank())) {
        progressIndicator.isVisible = false
        imageLoader.enqueue(
            ImageRequest.Builder(context)
                .data(null)
                .target(this)
                .build()
        )
        return
    }

    progressIndicator.isVisible = true
    val request = ImageRequest.Builder(context)
        .data(data)
        .target(this)
        .apply(requestBuilder)
        .listener(object : ImageRequest.Listener {
            override fun onStart(request: ImageRequest) = Unit

            override fun onCancel(request: ImageRequest) {
                hideThumbnailProgressIfCurrent(progressIndicator, requestToken)
            }

            override fun onError(request: ImageRequest, result: ErrorResult) {
                hideThumbnailProgressIfCurrent(progressIndicator, requestToken)
            }

            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                hideThumbnailProgressIfCurrent(progressIndicator, requestToken)
            }
        })
        .build()
    imageLoader.enqueue(request)
}

fun ImageView.clearThumbnailProgress(progressIndicator: View) {
    // Storing a new token stops any pending request from hiding the indicator later.
    progressIndicator.tag = Any()
    progressIndicator.isVisible = false
    Coil.imageLoader(context).enqueue(
        ImageRequest.Builder(context)
            .data(null)
            .target(this)
            .build()
    )
}

private fun hideThumbnailProgressIfCurrent(progressIndicator: View, requestToken: Any) {
    // Uses identity (===), so only the exact token object from the same call matches.
    if (progressIndicator.tag === requestToken) {
        progressIndicator.isVisible = false
    }
}

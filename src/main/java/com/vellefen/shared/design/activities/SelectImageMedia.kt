package com.vellefen.shared.design.activities

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import com.vellefen.shared.R
import com.vellefen.shared.design.utils.ImageHelper
import com.vellefen.shared.helpers.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves a picked image and scales it down to maxDimension when it is larger; null when it
 * cannot be read.
 */
internal fun newPath(
    imagePathProvider: () -> String?,
    activity: SelectImageActivity,
    maxDimension: Int
): String? {
    val path = imagePathProvider() ?: return null
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    if (maxOf(bounds.outWidth, bounds.outHeight) <= maxDimension) return path
    val bitmap = AppUtils.resizedBitmapFromImagePath(path, maxDimension, maxDimension) ?: return null
    return AppUtils.saveImageToCache(bitmap, activity).also { bitmap.recycle() }
}

/**
 * Prepares every picked image, then returns them to the caller under result code 1009: the first
 * under "image" and all of them under "images".
 */
internal suspend fun processPickedMedia(uris: List<Uri>, activity: SelectImageActivity) {
    try {
        val maxDimension = ImageHelper.editorIntakeMaxDimension(activity)
        val paths = ArrayList<String>()
        uris.forEachIndexed { index, uri ->
            withContext(Dispatchers.IO) {
                newPath({ ImageHelper.getRealImagePathFromURI(uri, activity) }, activity, maxDimension)
            }?.let { paths.add(it) }
            activity.updateProgressHUD(index + 1)
        }
        if (paths.isEmpty()) {
            activity.showToastMessage(activity.getString(R.string.cannot_load_image))
            return
        }
        activity.setResult(
            1009,
            Intent().putExtra("image", paths.first()).putStringArrayListExtra("images", paths)
        )
        activity.finish()
    } finally {
        activity.imagePreparationInProgress = false
        activity.hideProgressHUD()
    }
}

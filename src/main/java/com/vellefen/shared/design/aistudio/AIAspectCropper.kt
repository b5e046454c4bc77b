package com.vellefen.shared.design.aistudio

import android.graphics.Bitmap
import kotlin.math.abs

/**
 * Server output size selection + consistent aspect-fill crop.
 *
 * The client asks for one of a few supported server sizes and CROPS the
 * returned image to the exact target aspect — crop-to-fill, never stretch:
 * keep one dimension, then trim the other symmetrically so the kept content
 * stays un-scaled (no distortion).
 */
object AIAspectCropper {

    /**
     * Fixed request sizes. For example, LANDSCAPE has an aspect of 1792/1024 = 1.75 and a size of
     * "1792x1024".
     */
    enum class ServerSize(val width: Int, val height: Int) {
        SQUARE(1024, 1024),
        LANDSCAPE(1792, 1024),
        PORTRAIT(1024, 1792);

        val size: String get() = "${width}x$height"
        val aspect: Double get() = width.toDouble() / height
    }

    /** Which dimension of the returned image the crop keeps intact. */
    enum class CropDimension { WIDTH, HEIGHT }

    data class RequestInfo(
        val serverSize: ServerSize,
        /** Null when the server size already matches the target aspect. */
        val cropDimension: CropDimension?
    )

    data class CropRect(val left: Int, val top: Int, val width: Int, val height: Int)

    /**
     * Pick the server size (square, landscape or portrait by target aspect)
     * and which dimension to preserve at crop time. Invalid targets fall back
     * to a square request without cropping.
     */
    fun requestInfo(targetWidth: Int, targetHeight: Int): RequestInfo {
        /**
         * Non-positive targets would make the aspect zero, infinite or NaN, so they get a square
         * request with no crop.
         */
        if (targetWidth <= 0 || targetHeight <= 0) return RequestInfo(ServerSize.SQUARE, null)
        val targetAspect = targetWidth.toDouble() / targetHeight

        val size = when {
            // Near-square targets count as square. For example, 1000x1005 (0.995) is within
            // EPSILON of 1.0.
            abs(targetAspect - 1.0) <= EPSILON -> ServerSize.SQUARE
            targetAspect > 1.0 -> ServerSize.LANDSCAPE
            else -> ServerSize.PORTRAIT
        }
        if (abs(targetAspect - size.aspect) <= EPSILON) {
            return RequestInfo(size, null)
        }
        /**
         * Example: a 16:9 target (1.78) is wider than LANDSCAPE (1.75), so it keeps width and
         * trims height. A 4:3 target (1.33) keeps height and trims width.
         */
        val cropDimension = if (targetAspect > size.aspect) {
            // Target is relatively wider than the server size: keep width, trim height.
            CropDimension.WIDTH
        } else {
            CropDimension.HEIGHT
        }
        return RequestInfo(size, cropDimension)
    }

    /**
     * Centred crop rect for a returned image, preserving [dimension] when it
     * fits and otherwise falling back to the other dimension.
     */
    fun cropRect(
        imageWidth: Int,
        imageHeight: Int,
        targetWidth: Int,
        targetHeight: Int,
        dimension: CropDimension
    ): CropRect? {
        if (imageWidth <= 0 || imageHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) return null
        val target = targetWidth.toDouble() / targetHeight
        val actual = imageWidth.toDouble() / imageHeight
        // Null means the caller should use the image uncropped.
        if (abs(actual - target) <= EPSILON) return null // already matches — no crop needed

        val rect = when (dimension) {
            CropDimension.WIDTH -> {
                // Example: a 1792x1024 image with a 16:9 target gives newHeight 1792/1.778 = 1008
                // and top = (1024-1008)/2 = 8.
                val newHeight = (imageWidth / target).toInt()
                val top = ((imageHeight - newHeight) / 2).coerceAtLeast(0)
                // If keeping the full width would need more rows than exist, keep the full height
                // instead, so the rect never exceeds the image.
                if (newHeight <= imageHeight) {
                    CropRect(0, top, imageWidth, newHeight)
                } else {
                    val newWidth = (imageHeight * target).toInt()
                    val left = ((imageWidth - newWidth) / 2).coerceAtLeast(0)
                    CropRect(left, 0, newWidth, imageHeight)
                }
            }
            CropDimension.HEIGHT -> {
                // Example: a 1792x1024 image with a 4:3 target gives newWidth 1365 (truncated) and
                // left = 427/2 = 213.
                val newWidth = (imageHeight * target).toInt()
                val left = ((imageWidth - newWidth) / 2).coerceAtLeast(0)
                if (newWidth <= imageWidth) {
                    CropRect(left, 0, newWidth, imageHeight)
                } else {
                    val newHeight = (imageWidth / target).toInt()
                    val top = ((imageHeight - newHeight) / 2).coerceAtLeast(0)
                    CropRect(0, top, imageWidth, newHeight)
                }
            }
        }
        // Clamps so the rect is at least 1 px and ends inside the image after rounding.
        return CropRect(
            left = rect.left,
            top = rect.top,
            width = rect.width.coerceIn(1, imageWidth - rect.left),
            height = rect.height.coerceIn(1, imageHeight - rect.top)
        )
    }

    /** Convenience: derive the crop dimension from the target and the returned
     *  image's own aspect, then crop. */
    fun cropRect(imageWidth: Int, imageHeight: Int, targetWidth: Int, targetHeight: Int): CropRect? {
        if (imageWidth <= 0 || imageHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) return null
        val target = targetWidth.toDouble() / targetHeight
        val actual = imageWidth.toDouble() / imageHeight
        if (abs(actual - target) <= EPSILON) return null
        // A target wider than the image keeps width; otherwise it keeps height. This mirrors
        // requestInfo but uses the returned image's actual aspect.
        val preserve = if (target > actual) CropDimension.WIDTH else CropDimension.HEIGHT
        return cropRect(imageWidth, imageHeight, targetWidth, targetHeight, preserve)
    }

    /** Crop [image] toward the target with the given preserved dimension. */
    fun cropIfNeeded(
        image: Bitmap,
        targetWidth: Int,
        targetHeight: Int,
        dimension: CropDimension?
    ): Bitmap {
        // A null dimension means the server size already matched the target, so the same instance
        // is returned.
        if (dimension == null) return image
        val rect = cropRect(image.width, image.height, targetWidth, targetHeight, dimension)
            ?: return image
        return crop(image, rect)
    }

    /** Crop [image] toward the target using actual-vs-target aspect comparison. */
    fun cropIfNeeded(image: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val rect = cropRect(image.width, image.height, targetWidth, targetHeight) ?: return image
        return crop(image, rect)
    }

    /**
     * Any failure returns the uncropped image. The error is only printed, and callers can't tell
     * that no crop happened.
     */
    private fun crop(image: Bitmap, rect: CropRect): Bitmap = try {
        Bitmap.createBitmap(image, rect.left, rect.top, rect.width, rect.height)
    } catch (e: Exception) {
        e.printStackTrace()
        image
    }

    /**
     * Absolute tolerance on width/height ratios, applied to both target selection and crop
     * decisions.
     */
    private const val EPSILON = 0.01
}

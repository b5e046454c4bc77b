/*
 * Turns user-picked image files into upload-ready copies inside a private cache subdirectory, one
 * file per reference. prepare checks the count, creates the directory and sends each source
 * through prepareOne. prepareOne decodes the image downscaled to AIReferenceImagePolicy bounds, or
 * falls back to the EXIF thumbnail, and resizes it if needed. encodeWithinLimit then writes PNG
 * when the bitmap has alpha and JPEG otherwise, shrinking until the file fits 1,000,000 bytes. On
 * any failure or cancellation the whole directory is deleted. On success it is returned with the
 * results for the caller to delete later.
 */
package com.vellefen.shared.design.aistudio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.os.SystemClock
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class AIReferenceImagePreparer(
    private val context: Context,
) {

    /**
     * Only builds the path; nothing is created until prepare calls mkdirs. The random UUID keeps
     * separate preparations from writing into the same folder.
     */
    fun createWorkingDirectory(): File = File(context.cacheDir, "ai_reference_upload/${UUID.randomUUID()}")

    /**
     * Removes the files directly inside the directory and then the directory itself. A missing
     * directory gives a null listing, so nothing happens and no error is raised.
     */
    fun deleteWorkingDirectory(directory: File) {
        directory.listFiles()?.forEach { it.delete() }
        directory.delete()
    }

    /**
     * Runs on the IO dispatcher and returns the references in the same order as files.
     */
    suspend fun prepare(
        files: List<File>,
        toolReferenceLimit: Int,
        workingDirectory: File = createWorkingDirectory(),
    ): PreparedAIReferences = withContext(Dispatchers.IO) {
        val maxReferences = AIReferenceImagePolicy.allowedReferenceCount(toolReferenceLimit)
        // The limit is checked before the empty case, so both are rejected before any directory or
        // file is created.
        if (files.size > maxReferences) {
            throw AIReferencePreparationException("This AI tool supports up to $maxReferences reference images.")
        }
        if (files.isEmpty()) {
            throw AIReferencePreparationException("Add at least one reference image and try again.")
        }

        val startedAt = SystemClock.elapsedRealtime()
        // mkdirs returns false when the directory already exists, so the workingDirectory passed
        // in must be a new path, such as one from createWorkingDirectory.
        if (!workingDirectory.mkdirs()) {
            throw AIReferencePreparationException("Unable to prepare reference images. Please try again.")
        }
        try {
            // ensureActive between files lets cancellation stop the batch after the current image
            // rather than after all of them.
            val references = files.mapIndexed { index, source ->
                currentCoroutineContext().ensureActive()
                prepareOne(source = source, index = index, workingDirectory = workingDirectory)
            }
            // durationMillis covers every file together. Per-file timing is reported separately by
            // prepareOne.
            PreparedAIReferences(
                references = references,
                durationMillis = SystemClock.elapsedRealtime() - startedAt,
                workingDirectory = workingDirectory,
            )
        } catch (error: CancellationException) {
            deleteWorkingDirectory(workingDirectory)
            throw error
        } catch (error: AIReferencePreparationException) {
            deleteWorkingDirectory(workingDirectory)
            throw error
        } catch (error: Throwable) {
            deleteWorkingDirectory(workingDirectory)
            throw AIReferencePreparationException(
                message = "A reference image could not be prepared. Try exporting it as JPEG or PNG.",
            )
        }
    }

    /**
     * Decodes, resizes and encodes one image. The index only builds 1-based messages and the
     * output file name.
     */
    private suspend fun prepareOne(
        source: File,
        index: Int,
        workingDirectory: File,
    ): PreparedAIReference {
        // A source that was deleted or lost read permission after being picked is reported by its
        // 1-based position.
        if (!source.isFile || !source.canRead()) {
            throw AIReferencePreparationException(
                "Reference image ${index + 1} is no longer available. Please add it again.",
            )
        }
        val startedAt = SystemClock.elapsedRealtime()
        val sourceInfo = readSourceInfo(source)
        // Fall back to the embedded EXIF preview when the full image cannot be decoded.
        val decoded = try {
            // Both decode errors and OutOfMemoryError become null, so a file that is too large or
            // unsupported still gets the thumbnail attempt below.
            decodeBounded(source)
        } catch (error: OutOfMemoryError) {
            null
        } catch (error: Exception) {
            null
        }
        currentCoroutineContext().ensureActive()
        val bounded = decoded
            ?: decodeEmbeddedPreview(source, sourceInfo.orientation)
            ?: throw AIReferencePreparationException(
                "Reference image ${index + 1} could not be decoded. Try exporting it as JPEG or PNG.",
            )
        var current = bounded
        try {
            // Both decode paths already aim for the policy size. This step catches any bitmap that
            // still ends up larger, such as one the decoder could not scale exactly.
            val constrainedDimensions = AIReferenceImagePolicy.constrain(current.width, current.height)
            if (constrainedDimensions.width != current.width || constrainedDimensions.height != current.height) {
                val resized = Bitmap.createScaledBitmap(
                    current,
                    constrainedDimensions.width,
                    constrainedDimensions.height,
                    true,
                )
                // createScaledBitmap can return the same instance, and recycling it then would
                // destroy the only copy.
                if (resized !== current) {
                    current.recycle()
                }
                current = resized
            }
            currentCoroutineContext().ensureActive()
            // Alpha decides the format: PNG keeps transparency, and JPEG is used for everything
            // else.
            val hasAlpha = current.hasAlpha()
            return encodeWithinLimit(
                bitmap = current,
                index = index,
                workingDirectory = workingDirectory,
                preserveAlpha = hasAlpha,
                originalWidth = sourceInfo.width.takeIf { it > 0 } ?: current.width,
                originalHeight = sourceInfo.height.takeIf { it > 0 } ?: current.height,
            ).also { reference ->
                AIReferenceUploadDiagnostics.prepared(
                    referenceNumber = index + 1,
                    reference = reference,
                    preparationDurationMillis = SystemClock.elapsedRealtime() - startedAt,
                )
            }
        } finally {
            // encodeWithinLimit never recycles the bitmap it is given, so this finally frees it on
            // both success and failure. The encoded file is already on disk by then.
            if (!current.isRecycled) {
                current.recycle()
            }
        }
    }

    /**
     * Reads size and orientation without decoding pixels. A failed bounds decode leaves outWidth
     * and outHeight at or below 0, so the EXIF width and length tags are used instead, and then 0,
     * meaning unknown. When ExifInterface cannot open the file, orientation is
     * ORIENTATION_UNDEFINED.
     */
    private fun readSourceInfo(file: File): SourceInfo {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        val exif = runCatching { ExifInterface(file) }.getOrNull()
        return SourceInfo(
            width = bounds.outWidth.takeIf { it > 0 }
                ?: exif?.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
                ?: 0,
            height = bounds.outHeight.takeIf { it > 0 }
                ?: exif?.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
                ?: 0,
            orientation = exif?.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED,
            ) ?: ExifInterface.ORIENTATION_UNDEFINED,
        )
    }

    private fun decodeBounded(file: File): Bitmap {
        val source = ImageDecoder.createSource(file)
        // The header lambda runs before any pixels are decoded, so the target size set here makes
        // the decoder produce the reduced bitmap directly instead of a full-size one.
        return ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
            val bounded = AIReferenceImagePolicy.constrain(info.size.width, info.size.height)
            decoder.setTargetSize(bounded.width, bounded.height)
            // A software allocation in sRGB gives a bitmap that the later scale and compress calls
            // work on in a single color space.
            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            decoder.memorySizePolicy = ImageDecoder.MEMORY_POLICY_LOW_RAM
            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB))
            // Returning false makes a truncated or corrupt file throw instead of yielding a partly
            // filled image, which sends it to the thumbnail fallback.
            decoder.setOnPartialImageListener { false }
        }
    }

    private fun decodeWithBitmapFactory(file: File): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val dimensions = AIReferenceImagePolicy.constrain(bounds.outWidth, bounds.outHeight)
        // Largest power-of-two sample size that still covers the constrained dimensions.
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= dimensions.width &&
            bounds.outHeight / (sampleSize * 2) >= dimensions.height
        ) {
            sampleSize *= 2
        }
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
        }
        val decoded = BitmapFactory.decodeFile(file.absolutePath, decodeOptions) ?: return null
        val orientation = readSourceInfo(file).orientation
        return decoded.applyExifOrientation(orientation)
    }

    /**
     * Used when the full decode fails. It returns null when there is no thumbnail, the thumbnail
     * cannot be read, or its bounds are invalid, so prepareOne can report the image as
     * undecodable.
     */
    private fun decodeEmbeddedPreview(file: File, orientation: Int): Bitmap? {
        val thumbnail = runCatching { ExifInterface(file).thumbnailBytes }.getOrNull() ?: return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val dimensions = AIReferenceImagePolicy.constrain(bounds.outWidth, bounds.outHeight)
        // Doubles the sample size while halving again would still cover the target. For a
        // 4000x3000 thumbnail with a 1000x750 target: 2000x1500 passes and 1000x750 passes, but
        // 500x375 does not, so sampleSize is 4.
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= dimensions.width &&
            bounds.outHeight / (sampleSize * 2) >= dimensions.height
        ) {
            sampleSize *= 2
        }
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
        }
        val decoded = BitmapFactory.decodeByteArray(
            thumbnail,
            0,
            thumbnail.size,
            decodeOptions,
        ) ?: return null
        // The thumbnail is stored unrotated, so the orientation read from the source file is
        // applied here.
        return decoded.applyExifOrientation(orientation)
    }

    /**
     * Builds the matrix that displays the image upright for each EXIF orientation: ROTATE_90 turns
     * it 90 degrees clockwise, and the transpose and transverse cases combine a rotation with a
     * horizontal mirror. Normal or unknown values return the bitmap untouched. When a new bitmap
     * is created, the receiver is recycled and the caller must use only the result.
     */
    private fun Bitmap.applyExifOrientation(orientation: Int): Bitmap {
        val transform = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> transform.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> transform.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                transform.setRotate(180f)
                transform.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                transform.setRotate(90f)
                transform.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> transform.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                transform.setRotate(-90f)
                transform.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> transform.setRotate(-90f)
            else -> return this
        }
        if (transform.isIdentity) return this
        val rotated = Bitmap.createBitmap(this, 0, 0, width, height, transform, true)
        if (rotated !== this) {
            recycle()
        }
        return rotated
    }

    /**
     * Owns only the bitmaps it creates. The input bitmap is never recycled here and stays with
     * prepareOne.
     */
    private suspend fun encodeWithinLimit(
        bitmap: Bitmap,
        index: Int,
        workingDirectory: File,
        preserveAlpha: Boolean,
        originalWidth: Int,
        originalHeight: Int,
    ): PreparedAIReference {
        var current = bitmap
        try {
            while (true) {
                currentCoroutineContext().ensureActive()
                val extension = if (preserveAlpha) "png" else "jpg"
                val mimeType = if (preserveAlpha) "image/png" else "image/jpeg"
                // The file name depends only on the index, and FileOutputStream is opened without
                // append, so each attempt overwrites the last and at most one file per reference
                // remains.
                val output = File(workingDirectory, "reference-${index + 1}.$extension")
                // PNG gets a single pass at 100 because its output is lossless. JPEG tries each
                // quality in the order AIReferenceImagePolicy.JPEG_QUALITIES lists them.
                val qualities = if (preserveAlpha) intArrayOf(100) else AIReferenceImagePolicy.JPEG_QUALITIES
                var bestSize = 0L
                for (quality in qualities) {
                    currentCoroutineContext().ensureActive()
                    FileOutputStream(output, false).use { stream ->
                        val written = current.compress(
                            if (preserveAlpha) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                            quality,
                            stream,
                        )
                        if (!written) {
                            throw AIReferencePreparationException(
                                "Reference image ${index + 1} could not be encoded. Try another image.",
                            )
                        }
                    }
                    currentCoroutineContext().ensureActive()
                    // bestSize ends up as the size of the last attempt at this resolution, and it
                    // drives the next shrink step.
                    bestSize = output.length()
                    // Accept the first encoding that is non-empty and within the upload limit.
                    if (bestSize in 1L..1_000_000L) {
                        return PreparedAIReference(
                            file = output,
                            mimeType = mimeType,
                            extension = extension,
                            originalWidth = originalWidth,
                            originalHeight = originalHeight,
                            preparedWidth = current.width,
                            preparedHeight = current.height,
                            byteCount = bestSize,
                        )
                    }
                }

                // Stops when the bitmap cannot get any smaller. Without this check, an image that
                // never fits would loop forever.
                if (current.width == 1 && current.height == 1) {
                    throw AIReferencePreparationException(
                        "Reference image ${index + 1} could not be reduced to the upload limit.",
                    )
                }
                // The floor of 1 keeps a zero-length output from passing 0 bytes to the policy's
                // size calculation.
                val next = AIReferenceImagePolicy.smallerDimensions(
                    width = current.width,
                    height = current.height,
                    encodedBytes = maxOf(bestSize, 1L),
                )
                val resized = Bitmap.createScaledBitmap(current, next.width, next.height, true)
                // Frees the previous intermediate bitmap, but never the caller's input and never
                // the same instance that createScaledBitmap may have returned.
                if (current !== bitmap && current !== resized && !current.isRecycled) {
                    current.recycle()
                }
                current = resized
            }
        } finally {
            // Whatever exit is taken (return, throw or cancellation), the last intermediate bitmap
            // is freed. The input bitmap is left for prepareOne to recycle.
            if (current !== bitmap && !current.isRecycled) {
                current.recycle()
            }
        }
    }

    /**
     * A width or height of 0 means unknown. prepareOne then substitutes the prepared dimensions.
     */
    private data class SourceInfo(
        val width: Int,
        val height: Int,
        val orientation: Int,
    )
}

/*
 * Writes a bitmap as a PNG into a "piZap" folder under the app's internal files directory, records
 * its absolute path through the view model, and returns that path. When the folder cannot be made,
 * compression reports false or an exception is thrown, it returns an empty string.
 */
package com.vellefen.shared.design.utils

import android.content.Context
import android.graphics.Bitmap
import com.vellefen.shared.design.room.CutoutEntity
import com.vellefen.shared.design.viewmodels.CutoutsVM
import java.io.File
import java.io.FileOutputStream

object CutoutHelper {
    fun saveCutoutImageToLocal(image: Bitmap, cutoutsVM: CutoutsVM, activity: Context): String {
        var imageFile: File? = null
        try {
            // Save to internal storage
            val directory = File(activity.filesDir, "piZap")
            val hasCreatedRequestedDirectory = directory.isDirectory || directory.mkdirs()
            if (!hasCreatedRequestedDirectory) return ""

            val filename = "cutout_${System.currentTimeMillis()}.png"
            val savedImagePath = File(directory, filename)
            // Kept outside the try so the catch block can delete a file created before a later
            // step threw.
            imageFile = savedImagePath

            FileOutputStream(savedImagePath).use { fos ->
                val wroteImage = image.compress(Bitmap.CompressFormat.PNG, 100, fos)
                if (!wroteImage) {
                    savedImagePath.delete()
                    return ""
                }
            }

            // Save to database
            var cutout = CutoutEntity(
                path = savedImagePath.absolutePath
            )
            // The row is inserted only after compression succeeded, so a failed write leaves no
            // database entry.
            cutoutsVM.insertCutout(cutout)
            return savedImagePath.absolutePath

        } catch (e: Exception) {
            imageFile?.delete()

            e.printStackTrace()
        }

        return ""
    }
}

/*
 * Keeps lists of recent stickers, images and projects by copying their files into a private app
 * directory under generated UUID names and recording each one through the Room DAO. The lists are
 * exposed as LiveData or as one-shot snapshots. Each save copies the file first and then inserts
 * the row, and if the insert throws, the new copy is deleted so no file is left without a row.
 * Each delete removes rows first and removes files only when the DAO reports a positive count.
 * File lookups try the private directory and then a legacy shared-storage directory, whose sticker
 * and image files a coroutine started at construction copies into the private one.
 */
package com.vellefen.shared.design.repository

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Environment
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.room.DaoClass
import com.vellefen.shared.design.room.RecentImageEntity
import com.vellefen.shared.design.room.RecentProjectEntity
import com.vellefen.shared.design.room.RecentStickerEntity
import com.vellefen.shared.helpers.ProjectManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecentAssetsRepository @Inject constructor(
    private val db: DaoClass,
    @ApplicationContext context: Context
) {
    /**
     * Used only to open shared preferences in deleteLocalProjects.
     */
    private val appContext = context.applicationContext
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the IO dispatcher
     * carries the migration's file and database work.
     */
    private val migrationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Null when the directory neither exists nor can be created; then getFilePath returns "",
     * generateNewFile returns null and every save quietly does nothing.
     */
    private val baseDirectory: File? = File(File(context.filesDir, STORAGE_DIRECTORY), RECENT_DIRECTORY)
        .takeIf { it.isDirectory || it.mkdirs() }
    /**
     * runCatching maps any exception from the external-storage lookup to null, which turns off
     * legacy lookups and migration.
     */
    private val legacyBaseDirectory: File? = runCatching {
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), STORAGE_DIRECTORY)
            .resolve(RECENT_DIRECTORY)
    }.getOrNull()

    private companion object {
        const val STORAGE_DIRECTORY = ".piZap"
        const val RECENT_DIRECTORY = "recent_assets"
    }

    /**
     * The private directory wins over the legacy one; if neither holds the file, the private path
     * is still returned, so a non-empty result does not mean the file exists. For example, "a.png"
     * present only in the legacy directory yields the legacy path, while a rejected name or a
     * missing base directory yields "".
     */
    fun getFilePath(fileName: String): String {
        if (!fileName.isSafeFileName()) return ""
        baseDirectory?.let { directory ->
            val privateFile = File(directory, fileName)
            if (privateFile.isFile) return privateFile.absolutePath
        }
        legacyBaseDirectory?.let { directory ->
            val legacyFile = File(directory, fileName)
            if (legacyFile.isFile) return legacyFile.absolutePath
        }
        return baseDirectory?.let { File(it, fileName).absolutePath }.orEmpty()
    }

    /**
     * The extension is trimmed and stripped of one leading dot, so " .PNG" becomes "<uuid>.PNG";
     * "p.ng" or "" fails the alphanumeric check and gives null.
     */
    private fun generateNewFile(fileExt: String): File? {
        val ext = fileExt.trim().removePrefix(".")
        if (!ext.matches(Regex("[A-Za-z0-9]+"))) return null
        return baseDirectory?.let { File(it, "${UUID.randomUUID()}.$ext") }
    }

    /**
     * A non-file source, a null target or a thrown copy all end as null, so callers check a single
     * failure value.
     */
    private fun saveFile(source: File, fileExtension: String): File? = try {
        if (!source.isFile) {
            null
        } else {
        val file = generateNewFile(fileExtension)
        if (file != null && copyFileAtomically(source, file)) file else null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Tries both directories; distinctBy stops the same path from being handled twice when both
     * resolve alike, and exceptions are printed, not thrown.
     */
    private fun deleteFile(fileName: String) {
        if (!fileName.isSafeFileName()) return
        try {
            val privateFile = baseDirectory?.let { File(it, fileName) }
            val legacyFile = legacyBaseDirectory?.let { File(it, fileName) }
            val files = listOfNotNull(privateFile, legacyFile).distinctBy { it.absolutePath }
            files.forEach { file ->
                if (file.isFile) file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the header, so width and height come back
     * in the options without pixels being allocated.
     */
    private fun sizeFromImageFile(file: File): Pair<Int, Int>? {
        val filePath = file.absolutePath
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        return try {
            BitmapFactory.decodeFile(filePath, option)
            Pair(option.outWidth, option.outHeight)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Because getFilePath falls back to a private path, the returned File may not exist yet.
     */
    fun getFile(fileName: String): File? {
        val path = getFilePath(fileName)
        return if (path.isNotEmpty()) File(path) else null
    }

    /**
     * Migration starts on construction and runs alongside other calls; until it finishes,
     * getFilePath can still return legacy paths.
     */
    init {
        migrateLegacyFilesInBackground()
    }

    /**
     * Only sticker and image file names are gathered; the equality check keeps a file from being
     * copied onto itself.
     */
    private fun migrateLegacyFilesInBackground() {
        val legacyDirectory = legacyBaseDirectory ?: return
        val privateDirectory = baseDirectory ?: return
        if (!legacyDirectory.isDirectory || legacyDirectory == privateDirectory) return
        migrationScope.launch {
            // Int.MAX_VALUE as the limit asks for every row, and first() takes one emission of
            // each list.
            val pendingEntries = db.getAllRecentStickers(Int.MAX_VALUE).first<List<RecentStickerEntity>>().map { sticker ->
                sticker.fileName
            } + db.getAllRecentImages(Int.MAX_VALUE).first<List<RecentImageEntity>>().map { image ->
                image.fileName
            }
            // distinct stops a name shared by several rows from being copied twice.
            pendingEntries.distinct().forEach { fileName ->
                if (!fileName.isSafeFileName()) return@forEach
                val source = File(legacyDirectory, fileName)
                val destination = File(privateDirectory, fileName)
                // An existing private file is never overwritten, and runCatching limits a failed
                // copy to that one file so the rest still run.
                if (source.isFile && !destination.exists()) {
                    runCatching { copyFileAtomically(source, destination) }
                }
            }
        }
    }

    // Copies into a synced temporary file next to the destination, then moves it into place.
    @Throws(IOException::class)
    private fun copyFileAtomically(source: File, destination: File): Boolean {
        // Returns false, without throwing, when the destination directory is missing and cannot be
        // made.
        val directory = destination.parentFile ?: return false
        if (!directory.isDirectory && !directory.mkdirs()) return false
        // The temporary file sits in the destination's directory with a dot prefix and a UUID, so
        // concurrent copies of one name never share it.
        val temporaryFile = File(directory, ".${destination.name}-${UUID.randomUUID()}.tmp")
        try {
            BufferedInputStream(source.inputStream(), DEFAULT_BUFFER_SIZE).use { input ->
                temporaryFile.outputStream().use { output ->
                    input.copyTo(output)
                    output.flush()
                    // Syncing pushes the bytes to storage before the file appears under its final
                    // name.
                    output.fd.sync()
                }
            }
            moveFileAtomically(temporaryFile, destination)
        } finally {
            // After a successful move this delete finds nothing; after a failure it removes the
            // partial copy, and the IOException still propagates.
            temporaryFile.delete()
        }
        return true
    }

    @Throws(IOException::class)
    private fun moveFileAtomically(source: File, destination: File) {
        // Tries an atomic replace first and falls back to a plain replacing move when the file
        // system rejects the atomic option.
        try {
            Files.move(
                source.toPath(),
                destination.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING
            )
        } catch (_: AtomicMoveNotSupportedException) {
            Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
        } catch (_: UnsupportedOperationException) {
            Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING)
        }
    }

    // Rejects names that could escape the storage directory.
    private fun String.isSafeFileName(): Boolean =
        isNotBlank() && this != "." && this != ".." && !contains('/') && !contains('\\')

    fun getAllRecentProjects(limit: Int): LiveData<List<RecentProjectEntity>> {
        return db.getAllRecentProjects(limit).asLiveData()
    }


    fun getAllRecentStickers(limit: Int) = db.getAllRecentStickers(limit).asLiveData()

    /**
     * A suspending one-shot read for callers that need the list now rather than a LiveData stream.
     */
    suspend fun getRecentStickersSnapshot(limit: Int): List<RecentStickerEntity> =
        withContext(Dispatchers.IO) {
            db.getAllRecentStickers(limit).first()
        }

    fun getAllRecentImages(limit: Int) = db.getAllRecentImages(limit).asLiveData()


    suspend fun saveSticker(
        imagePath: String,
        url: String?,
        isBasicShape: Boolean,
        isAnimated: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            val cacheFile = File(imagePath)
            // The copy always gets the "png" extension, whatever format the source file has.
            val privateFile = saveFile(cacheFile, "png") ?: return@withContext
            val uid = privateFile.nameWithoutExtension
            val extension = "png"
            // Equals privateFile.name, because generateNewFile was given "png".
            val fileUrl = uid + "." + extension
            val tempEntity = RecentStickerEntity(
                url?.ifBlank { null },
                fileUrl,
                extension,
                isBasicShape,
                System.currentTimeMillis()
            )
            // A failed insert does not propagate; it removes the copy so no file is left without a
            // row.
            runCatching {
                db.addRecentSticker(tempEntity)
            }.onFailure {
                deleteFile(fileUrl)
            }
        }
    }

    suspend fun saveImage(imagePath: String, url: String?) {
        withContext(Dispatchers.IO) {
            val cacheFile = File(imagePath)
            val privateFile = saveFile(cacheFile, "png") ?: return@withContext
            val uid = privateFile.nameWithoutExtension
            val extension = "png"
            val fileUrl = "$uid.$extension"
            // Dimensions are read from the private copy; 0 by 0 is stored only when the read
            // throws.
            val (width, height) = sizeFromImageFile(privateFile) ?: Pair(0, 0)
            val tempEntity = RecentImageEntity(
                url?.ifBlank { null },
                fileUrl,
                width,
                height,
                System.currentTimeMillis()
            )
            runCatching {
                db.addRecentImage(tempEntity)
            }.onFailure {
                deleteFile(fileUrl)
            }
        }
    }

    suspend fun saveLocalProject(
        projectId: String
    ) {
        // A missing thumbnail is stored as "" with size 0 by 0, and projectFile is null, so no
        // file is copied.
        val thumbnail = ProjectManager.projectThumbnailImagePath(projectId) ?: ""
        val (w,h) = ProjectManager.projectThumbnailImageSize(projectId) ?: Pair(0,0)
        saveProject(
            projectId,
            projectFile = null,
            thumbnail = thumbnail,
            thumbWidth = w,
            thumbHeight = h,
            isEmoji = false,
            isPro = false,
            isLocal = true
        )
    }

    suspend fun saveWebTemplate(
        template: ModelTemplateInfo,
        projectFile: File?
    ) {
        // The template's imageName serves as the project id.
        val projectId = template.imageName
        val thumbnail = template.thumbnail
        val thumbWidth = template.thumbnailWidth
        val thumbHeight = template.thumbnailHeight
        saveProject(
            projectId,
            projectFile,
            thumbnail = thumbnail,
            thumbWidth = thumbWidth,
            thumbHeight = thumbHeight,
            isEmoji = template.isEmoji,
            isPro = template.isPro,
            isLocal = false
        )
    }

    private suspend fun saveProject(
        projectId: String,
        projectFile: File?,
        thumbnail: String,
        thumbWidth: Int,
        thumbHeight: Int,
        isEmoji: Boolean,
        isPro: Boolean,
        isLocal: Boolean
    ) {
        withContext(Dispatchers.IO) {
            // Stays "" when there is no project file; the delete methods skip empty names.
            var imgName = ""
            if (projectFile != null) {
                val privateFile = saveFile(projectFile, "piz")
                // A failed copy ends the save before any row is written.
                if (privateFile == null) return@withContext
                imgName = privateFile.nameWithoutExtension + "." + "piz"
            }
            val tempEntity = RecentProjectEntity(
                projectId,
                imgName,
                thumbnail,
                thumbWidth,
                thumbHeight,
                isEmoji,
                isPro,
                isLocal,
                System.currentTimeMillis()
            )
            runCatching {
                db.addRecentProject(tempEntity)
            }.onFailure {
                // Only a file copied by this call is deleted.
                if (imgName.isNotEmpty()) deleteFile(imgName)
            }
        }
    }

    suspend fun deleteProjects(projects: List<RecentProjectEntity>) {
        withContext(Dispatchers.IO) {
            // Any positive count deletes the files of every entity in the list.
            val result = db.deleteRecentProjects(projects)
            if (result > 0) {
                for (project in projects) {
                    val fileName = project.fileName
                    if (fileName.isNotEmpty()) deleteFile(fileName)
                }
            }
        }
    }

    suspend fun deleteLocalProjects(projects: List<String>) {
        withContext(Dispatchers.IO) {
            val result = db.deleteLocalRecentProjects(projects)
            // Preference keys named by project id are removed whatever the DAO returns, but
            // project work is deleted only when rows were removed.
            appContext.getSharedPreferences(ProjectManager.projectPreferenceName, Context.MODE_PRIVATE).edit {
                projects.forEach { remove(it) }
            }
            if (result > 0) {
                projects.forEach(ProjectManager::deleteProjectWork)
            }
        }
    }

    suspend fun deleteMissingLocalProjects(validProjectIds: Set<String>) = withContext(Dispatchers.IO) {
        // Set difference: with stored ids {a, b, c} and valid ids {b}, rows a and c are deleted
        // one by one.
        db.getAllLocalRecentProjectIds().toSet().subtract(validProjectIds).forEach { db.deleteLocalRecentProject(it) }
    }

    suspend fun deleteStickers(stickers: List<RecentStickerEntity>) {
        withContext(Dispatchers.IO) {
            // As with projects, a positive count removes every listed sticker's file from both
            // directories.
            val result = db.deleteRecentStickers(stickers)
            if (result > 0) {
                for (sticker in stickers) {
                   val fileName = sticker.fileName
                   if (fileName.isNotEmpty()) deleteFile(fileName)
                }
            }
        }
    }


    suspend fun deleteImages(images: List<RecentImageEntity>) {
        withContext(Dispatchers.IO) {
            // Files are removed only after the DAO reports deleted rows, so a failed delete leaves
            // rows and files in step.
            val result = db.deleteRecentImages(images)
            if (result > 0) {
                for (image in images) {
                    val fileName = image.fileName
                    if (fileName.isNotEmpty()) deleteFile(fileName)
                }
            }
        }
    }
}

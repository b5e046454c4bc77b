/*
 * Keeps a capped, newest-first history of generated images: saveImage writes a full PNG and a
 * thumbnail into the app's private files directory, then puts a new entry at the front of the
 * stored list, evicts old entries past the limit and rewrites the list. The whole list is one JSON
 * array string under a single preferences key, so toggleFavorite and deleteItems also load, change
 * and rewrite it in full. loadItems parses that string back and hides entries whose image file is
 * gone.
 */
package com.vellefen.shared.design.activities

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.vellefen.shared.design.aistudio.model.AIStudioToolType
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

object AIHistoryStore {
    private const val PREFS_NAME = "ai_history"
    private const val KEY_IMAGES = "images"
    private const val IMAGE_DIR = "ai_images"
    private const val HISTORY_LIMIT = 50

    /**
     * Sticker, sticker pack, emoji and monster tool ids count as sticker history; a null or any
     * other id gives false. It is the default for isSticker both in saveImage and in the JSON
     * round trip.
     */
    fun savesToStickerHistory(toolId: String?): Boolean =
        toolId == AIStudioToolType.STICKER.id ||
            toolId == AIStudioToolType.STICKER_PACK.id ||
            toolId == AIStudioToolType.EMOJI.id ||
            toolId == AIStudioToolType.MONSTER.id

    fun saveImage(
        context: Context,
        image: Bitmap,
        prompt: String,
        size: String,
        toolId: String? = null,
        referencePaths: List<String> = emptyList(),
        isSticker: Boolean = savesToStickerHistory(toolId),
        sizeLabel: String? = null,
    ): AIHistoryItem? {
        // A recycled bitmap cannot be compressed, so this returns before any file is created.
        if (image.isRecycled) return null
        // The timestamp is both the entry id and the file name, so two saves in the same
        // millisecond write to the same files.
        val id = System.currentTimeMillis().toString()
        val dir = imageDirectory(context)
        val imageFile = File(dir, "$id.png")
        val thumbFile = File(dir, "thumb_$id.png")
        return try {
            FileOutputStream(imageFile).use { stream ->
                image.compress(Bitmap.CompressFormat.PNG, 100, stream)
            }
            // createThumbnail may hand back the original bitmap, and the check below recycles only
            // a new one, so the caller's image stays usable.
            val thumbnail = createThumbnail(image)
            FileOutputStream(thumbFile).use { stream ->
                thumbnail.compress(Bitmap.CompressFormat.PNG, 90, stream)
            }
            if (thumbnail != image) {
                thumbnail.recycle()
            }
            val item = AIHistoryItem(
                id = id,
                prompt = prompt,
                size = size,
                imagePath = imageFile.absolutePath,
                thumbPath = thumbFile.absolutePath,
                width = image.width,
                height = image.height,
                isFavorite = false,
                toolId = toolId,
                referencePaths = referencePaths,
                isSticker = isSticker,
                sizeLabel = sizeLabel,
            )
            // Dropping any entry with the same id keeps ids unique. Loading also skips entries
            // whose image file is missing, so this rewrite prunes them from storage.
            val updated = loadItems(context)
                .filterNot { existing -> existing.id == id }
                .toMutableList()
            // Inserting at index 0 keeps the list newest first, which lets enforceHistoryLimit
            // evict from the end.
            updated.add(0, item)
            enforceHistoryLimit(updated, ::deleteFiles)
            persistItems(context, updated)
            item
        } catch (_: Exception) {
            imageFile.delete()
            thumbFile.delete()
            null
        }
    }

    fun loadItems(context: Context): List<AIHistoryItem> {
        // A missing key gives an empty list, and so does malformed JSON through the catch below.
        val raw = prefs(context).getString(KEY_IMAGES, null) ?: return emptyList()
        return try {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val obj = array.optJSONObject(index) ?: continue
                    val item = obj.toHistoryItem() ?: continue
                    // Entries without an image file are only hidden here and stay stored until the
                    // next rewrite.
                    if (File(item.imagePath).exists()) add(item)
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun loadItems(context: Context, isSticker: Boolean): List<AIHistoryItem> =
        loadItems(context).filter { it.isSticker == isSticker }

    /**
     * Decoding returns null when the file cannot be read as an image.
     */
    fun loadImage(item: AIHistoryItem): Bitmap? =
        BitmapFactory.decodeFile(item.imagePath)

    /**
     * An unknown id still rewrites the list, unchanged apart from pruned entries.
     */
    fun toggleFavorite(context: Context, id: String) {
        val updated = loadItems(context).map { item ->
            if (item.id == id) item.copy(isFavorite = !item.isFavorite) else item
        }
        persistItems(context, updated)
    }

    fun deleteItem(context: Context, id: String) {
        deleteItems(context, setOf(id))
    }

    fun deleteItems(context: Context, ids: Collection<String>) {
        // Empty input, or ids that match nothing, return early without touching storage.
        if (ids.isEmpty()) return
        val idSet = ids.toSet()
        val items = loadItems(context)
        val removed = items.filter { it.id in idSet }
        if (removed.isEmpty()) return
        // Files are deleted before the shortened list is stored.
        removed.forEach(::deleteFiles)
        persistItems(context, items.filterNot { it.id in idSet })
    }

    private fun imageDirectory(context: Context): File =
        File(context.filesDir, IMAGE_DIR).apply { if (!exists()) mkdirs() }

    private fun createThumbnail(image: Bitmap): Bitmap {
        val maxDimension = maxOf(image.width, image.height)
        // A 1024x768 image gives scale 300/1024 = 0.29296875, so the thumbnail is 300x225.
        if (maxDimension <= 300) return image
        val scale = 300f / maxDimension.toFloat()
        // Clamping keeps very thin images valid: 3000x5 scales the height to 0.5, which truncates
        // to 0 and becomes 1.
        val targetW = (image.width * scale).toInt().coerceAtLeast(1)
        val targetH = (image.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(image, targetW, targetH, true)
    }

    private fun deleteFiles(item: AIHistoryItem) {
        // Reference images listed in the entry are deleted along with the image and thumbnail.
        deletePathsFor(item).forEach { File(it).delete() }
    }

    internal fun deletePathsFor(item: AIHistoryItem): List<String> =
        listOf(item.imagePath, item.thumbPath) + item.referencePaths

    // Removes the oldest entries from the end of the list; stickers and images are limited separately.
    internal fun enforceHistoryLimit(
        items: MutableList<AIHistoryItem>,
        onEvicted: (AIHistoryItem) -> Unit,
    ) {
        // Walking back from the end, an item is skipped when its own category is within the limit.
        // With 51 images and 10 stickers, a trailing sticker is kept and the last image is
        // removed, and the loop then stops.
        var imageCount = items.count { !it.isSticker }
        var stickerCount = items.count { it.isSticker }
        var index = items.lastIndex
        while (index >= 0 && (imageCount > HISTORY_LIMIT || stickerCount > HISTORY_LIMIT)) {
            val item = items[index]
            val shouldEvict = when {
                item.isSticker -> stickerCount > HISTORY_LIMIT
                else -> imageCount > HISTORY_LIMIT
            }
            if (shouldEvict) {
                items.removeAt(index)
                if (item.isSticker) stickerCount -= 1 else imageCount -= 1
                // The callback runs after removal, so saveImage deletes only files of entries
                // already dropped from the list.
                onEvicted(item)
            }
            index--
        }
    }

    private fun persistItems(context: Context, items: List<AIHistoryItem>) {
        val array = JSONArray()
        items.forEach { array.put(it.toJson()) }
        // apply() writes in the background, but later reads in this process already see the new
        // value.
        prefs(context).edit().putString(KEY_IMAGES, array.toString()).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Null and empty fields, and an isSticker equal to its toolId default, are left out, and
     * toHistoryItem reads their absence back as
     * null, empty or the toolId default.
     */
    internal fun AIHistoryItem.toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("prompt", prompt)
        .put("size", size)
        .put("imagePath", imagePath)
        .put("thumbPath", thumbPath)
        .put("width", width)
        .put("height", height)
        .put("isFavorite", isFavorite)
        .apply { toolId?.let { put("toolId", it) } }
        .apply { if (isSticker != savesToStickerHistory(toolId)) put("isSticker", isSticker) }
        .apply { sizeLabel?.let { put("sizeLabel", it) } }
        .apply { quality?.let { put("quality", it) } }
        .apply {
            if (referencePaths.isNotEmpty()) {
                put("referencePaths", JSONArray().apply {
                    referencePaths.forEach { put(it) }
                })
            }
        }

    /**
     * Absent fields come back as empty strings, 0 or false. Empty toolId, sizeLabel and quality
     * become null, and a missing isSticker falls back to the default from the stored toolId.
     */
    internal fun JSONObject.toHistoryItem(): AIHistoryItem? = AIHistoryItem(
        id = optString("id"),
        prompt = optString("prompt"),
        size = optString("size"),
        imagePath = optString("imagePath"),
        thumbPath = optString("thumbPath"),
        width = optInt("width"),
        height = optInt("height"),
        isFavorite = optBoolean("isFavorite"),
        toolId = optString("toolId").takeIf { it.isNotEmpty() },
        referencePaths = optJSONArray("referencePaths")?.let { array ->
            buildList {
                // Empty strings in the array are dropped rather than kept as paths.
                for (i in 0 until array.length()) {
                    val value = array.optString(i)
                    if (value.isNotEmpty()) add(value)
                }
            }
        } ?: emptyList(),
        isSticker = optBoolean("isSticker", savesToStickerHistory(optString("toolId"))),
        sizeLabel = optString("sizeLabel").takeIf { it.isNotEmpty() },
        quality = optString("quality").takeIf { it.isNotEmpty() },
    )
}

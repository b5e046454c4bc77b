/*
 * Publishes the planned models as dynamic sharing shortcuts that send an image to this app's
 * launcher activity. requestRefresh runs refresh on a background scope. refresh gathers recent
 * stickers and favorite AI history items, plans them, and hands the models to publish. publish
 * removes this planner's shortcuts that are no longer wanted, then pushes the rest. buildShortcut
 * turns each model into a shortcut, or skips it when its file is missing, cannot be decoded or
 * cannot be shared through the FileProvider.
 */
package com.vellefen.shared.design.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.vellefen.shared.PZAppData
import com.vellefen.shared.R
import com.vellefen.shared.design.activities.AIHistoryItem
import com.vellefen.shared.design.activities.AIHistoryStore
import com.vellefen.shared.design.repository.RecentAssetsRepository
import java.io.File
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object PZSharingShortcuts {

    private const val ICON_MAX_SIZE = 256
    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope for later requests.
     */
    private val refreshScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun requestRefresh(context: Context) {
        // Only the application context is captured, so the background job does not hold on to an
        // activity.
        val appContext = context.applicationContext
        refreshScope.launch {
            // Any failure is discarded, so nothing escapes into the scope.
            runCatching { refresh(appContext, PZAppData.recentAssetsRepo) }
        }
    }

    suspend fun refresh(context: Context, repo: RecentAssetsRepository) {
        try {
            // The sticker snapshot is limited to MAX_SHORTCUTS, while favorites are not limited
            // here; plan applies the overall cap afterwards.
            val candidates =
                repo.getRecentStickersSnapshot(PZSharingShortcutPlanner.MAX_SHORTCUTS)
                    .map { sticker ->
                        PZSharingShortcutPlanner.recentStickerCandidate(
                            id = sticker.id,
                            filePath = repo.getFilePath(sticker.fileName),
                            createdAt = sticker.createdAt,
                        )
                    } +
                    AIHistoryStore.loadItems(context)
                        .filter(AIHistoryItem::isFavorite)
                        .map { item ->
                            PZSharingShortcutPlanner.favoriteCreationCandidate(
                                id = item.id,
                                filePath = item.imagePath,
                            )
                        }

            publish(context, PZSharingShortcutPlanner.plan(candidates))
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }

    private fun publish(
        context: Context,
        models: List<PZSharingShortcutPlanner.Model>,
    ) {
        // Without a launch activity, the method returns before anything is removed or pushed.
        val target = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
            ?: return
        // Models that fail to build are dropped but keep their planned rank, so ranks can have
        // gaps, such as 0 and 2.
        val shortcuts = models.mapNotNull { buildShortcut(context, it, target.className) }
        val wantedIds = shortcuts.map { it.id }.toSet()

        // Only prefixed ids that are absent from the new set are removed, so shortcuts from
        // elsewhere in the app are left alone and wanted ones are re-pushed rather than deleted.
        ShortcutManagerCompat.getDynamicShortcuts(context)
            .map { it.id }
            .filter { PZSharingShortcutPlanner.isManagedId(it) && it !in wantedIds }
            .takeIf { it.isNotEmpty() }
            ?.let { ShortcutManagerCompat.removeDynamicShortcuts(context, it) }

        shortcuts.forEach { ShortcutManagerCompat.pushDynamicShortcut(context, it) }
    }

    private fun buildShortcut(
        context: Context,
        model: PZSharingShortcutPlanner.Model,
        targetClassName: String,
    ): ShortcutInfoCompat? {
        val file = File(model.filePath)
        if (!file.isFile) return null
        val icon = decodeIcon(file) ?: return null
        val streamUri = try {
            // The authority is the package name plus ".provider". A file outside the provider's
            // configured paths throws IllegalArgumentException, and that shortcut is skipped.
            FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        } catch (e: IllegalArgumentException) {
            return null
        }

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            component = ComponentName(context.packageName, targetClassName)
            type = mimeTypeFor(file)
            putExtra(Intent.EXTRA_STREAM, streamUri)
            // Lets the receiving activity read the content URI without holding storage access
            // itself.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The label depends only on the source, so all shortcuts from one source share the same
        // text.
        val labelResId = when (model.source) {
            PZSharingShortcutPlanner.Source.RECENT_STICKER ->
                R.string.sharing_shortcut_recent_sticker
            PZSharingShortcutPlanner.Source.FAVORITE_CREATION ->
                R.string.sharing_shortcut_favorite_creation
        }

        return ShortcutInfoCompat.Builder(context, model.id)
            .setShortLabel(context.getString(labelResId))
            .setIcon(icon)
            .setIntent(shareIntent)
            .setCategories(model.categories)
            .setRank(model.rank)
            .build()
    }

    private fun decodeIcon(file: File): IconCompat? {
        try {
            var sampleSize = 1
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            // The first pass reads only dimensions, and a file that is not a readable image
            // reports non-positive sizes.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            // Sampling doubles while half the current scale still leaves the longest side at or
            // above 256. Example: 1000×800 gives 1000/2 = 500, so the sample size becomes 2; then
            // 1000/4 = 250 stops the loop, and the icon decodes at about 500×400.
            while (max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= ICON_MAX_SIZE) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return null
            return IconCompat.createWithBitmap(bitmap)
        } catch (e: Exception) {
            return null
        }
    }

    private fun mimeTypeFor(file: File): String {
        val extension = file.extension.lowercase(Locale.ROOT)
        // An extension the map does not know falls back to image/png.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/png"
    }
}

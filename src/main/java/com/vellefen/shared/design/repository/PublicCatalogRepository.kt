/*
 * Fetches template, background and sticker catalogs from the API and keeps each response in one
 * cache shared by every instance. Each public method builds a Key and passes cached a request that
 * runs on Dispatchers.Default and processes the data before returning it. Preview feeds ask for
 * PREVIEW_COUNT items per category, while full feeds query by tag.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.models.ModelAssetCategoryList
import com.vellefen.shared.design.models.ModelTemplateCategoryList
import com.vellefen.shared.design.models.ModelTemplateList
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.RestApiInterface
import com.vellefen.shared.design.network.RestObservable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PublicCatalogRepository(private val api: RestApiInterface) : BaseRepository() {
    suspend fun templates(app: String): RestObservable = cached(
        Key("templates", app, PREVIEW_COUNT)
    ) { safeApiCall { api.getTemplateCategoryList(app, PREVIEW_COUNT) }.also { observable -> (observable.data as? ModelTemplateCategoryList)?.forEach { it.templates } } }

    /**
     * The backgrounds flag picks both the feed name in the key and the API call, so background and
     * sticker previews are cached separately.
     */
    suspend fun assets(app: String, backgrounds: Boolean): RestObservable = cached(
        Key(if (backgrounds) "backgrounds" else "stickers", app, PREVIEW_COUNT)
    ) {
        safeApiCall { if (backgrounds) api.getBackgroundCategoryList(app, PREVIEW_COUNT) else api.getGraphicCategoryList(app, PREVIEW_COUNT) }.also { observable ->
            (observable.data as? ModelAssetCategoryList)?.forEach { it.assets }
        }
    }

    /**
     * previewCount is null here, so a tag query never shares an entry with a preview feed for the
     * same app.
     */
    suspend fun fullTemplates(app: String, tag: String): RestObservable = cached(
        Key("templates", app, null, tag)
    ) { safeApiCall { api.searchTemplateList(tag) }.also { observable -> (observable.data as? ModelTemplateList)?.templates } }

    suspend fun fullAssets(app: String, tag: String, backgrounds: Boolean): RestObservable = cached(
        Key(if (backgrounds) "backgrounds" else "stickers", app, null, tag)
    ) {
        // The type argument is "Background" or "Sticker", and the list is sorted inside the
        // request, before cached returns it.
        safeApiCall { api.getAssetCategory(tag, if (backgrounds) "Background" else "Sticker") }
            .also { observable -> (observable.data as? ModelAssetList)?.sort() }
    }

    // Hands out a fresh copy of the cached response.
    private suspend fun cached(key: Key, request: suspend () -> RestObservable) =
        cache.get(key) { withContext(Dispatchers.Default) { request() } }
            .let { RestObservable(it.status, it.data, it.error, httpCode = it.httpCode) }

    /**
     * As a data class it compares all four fields, so ("backgrounds", app, 15, null) and
     * ("stickers", app, 15, null) are separate entries.
     */
    private data class Key(
        val feed: String,
        val app: String,
        val previewCount: Int?,
        val tag: String? = null
    )

    companion object {
        const val PREVIEW_COUNT = 15
        /**
         * The cache lives in the companion, so all repositories share it. Its predicate is true
         * only for SUCCESS responses, and the copies that cached returns still point to the same
         * data object.
         */
        private val cache = CatalogRequestCache<Key, RestObservable>(
            cacheable = { it.status == ApiStatus.SUCCESS }
        )
    }
}

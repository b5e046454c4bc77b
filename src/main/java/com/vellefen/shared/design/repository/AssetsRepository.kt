/*
 * Fetches design assets (background and graphic lists, AI examples, suggestions and styles, stock
 * photos, GIFs and stickers) and submits AI image requests through the injected RestApiInterface.
 * Most methods wrap the call in BaseRepository's safeApiCall and return its RestObservable. Keys,
 * client ids and the user token are read from PZAppConfig or PZAppData on every call. When the
 * Bing key, the Unsplash client id or the token is empty, the method returns RestObservable.error
 * without sending a request. GIPHY requests go through one private GiphyFeedClient, which combines
 * a transport, a config lambda and a metadata cache shared across the process.
 */
package com.vellefen.shared.design.repository

import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.R
import com.vellefen.shared.design.network.RestApiInterface
import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.network.request.RequestAICreateImage
import com.vellefen.shared.helpers.PZAppConfig
import com.vellefen.shared.privacy.CloudProcessingConsent
import javax.inject.Inject

class AssetsRepository @Inject constructor (val restApiInterface: RestApiInterface) : BaseRepository() {
    /**
     * Each repository builds its own client, but memoryCache is
     * ProcessGiphyMetadataCache.instance, so cached GIPHY metadata is shared by every repository
     * instance.
     */
    private val giphyFeedClient = GiphyFeedClient(
        transport = object : GiphyTransport {
            override suspend fun get(url: String, params: Map<String, Any>): RestObservable {
                // Unlike every other call in this class, this one passes true to safeApiCall.
                return safeApiCall(true) { restApiInterface.getGiphy(url, params) }
            }
        },
        configSource = { GiphyConfig(PZAppConfig.giphyTrendingCacheBaseUrl, giphyAPIKey()) },
        memoryCache = ProcessGiphyMetadataCache.instance,
    )

    // Background
    suspend fun getBackgroundCategoryList(app: String): RestObservable {
        return safeApiCall { restApiInterface.getBackgroundCategoryList(app) }
    }

    suspend fun getMemeBackgroundList(): RestObservable {
        return safeApiCall { restApiInterface.getMemeBackgroundList() }
    }

    suspend fun searchBackgrounds(searchWord: String): RestObservable {
        return safeApiCall { restApiInterface.searchBackgrounds(searchWord) }
    }

    // Graphic
    suspend fun getGraphicCategoryList(app: String): RestObservable {
        return safeApiCall { restApiInterface.getGraphicCategoryList(app) }
    }

    suspend fun searchGraphicTags(searchWord: String): RestObservable {
        return safeApiCall { restApiInterface.searchGraphicTags(searchWord) }
    }

    suspend fun searchGraphics(searchWord: String): RestObservable {
        return safeApiCall { restApiInterface.searchGraphics(searchWord) }
    }
    // AI
    suspend fun getAIExamples(): RestObservable {
        return safeApiCall { restApiInterface.getAIExamples() }
    }

    suspend fun getAISuggestions(tag: String): RestObservable {
        return safeApiCall { restApiInterface.getAISuggestions(tag) }
    }

    suspend fun getAIStyles(tag: String): RestObservable {
        return safeApiCall { restApiInterface.getAIStyles(tag) }
    }

    suspend fun getImageTagSuggestions(): RestObservable {
        return safeApiCall { restApiInterface.getImageTagSuggestions() }
    }

    suspend fun getStickerTagSuggestions(): RestObservable {
        return safeApiCall { restApiInterface.getStickerTagSuggestions() }
    }

    // Stock Images using Bing
    suspend fun searchBingStockImages(searchWord: String, offset: Int = 0, isOnlyTransparent: Boolean = false): RestObservable {
        val params = HashMap<String, Any>()
        params["q"] = searchWord
        params["offset"] = offset
        // Each page holds 50 results, and offset is forwarded unchanged, so the caller advances it
        // itself, for example 0, then 50, then 100.
        params["count"] = 50
        params["safeSearch"] = "Strict"
        if (isOnlyTransparent) {
            params["imageType"] = "Transparent"
        }
        val apiKey = PZAppConfig.bingSearchApiKey
        // The key is checked only after params are built, and an empty key returns an error
        // without any request.
        if (apiKey.isEmpty()) return RestObservable.error("API Key is Invalid")

        return safeApiCall { restApiInterface.searchBingStockImages(apiKey, params) }
    }

    // Web image search
    suspend fun searchWebImages(searchWord: String, isOnlyTransparent: Boolean = false): RestObservable {
        val params = HashMap<String, Any>()
        // The query is trimmed here, while the Bing and Pixabay searches send the search word as
        // given.
        params["q"] = searchWord.trim()
        if (isOnlyTransparent) {
            params["isOnlyTransparent"] = true
        }
        return safeApiCall { restApiInterface.searchWebImages("WEB_IMAGES_API_KEY_PLACEHOLDER", params) }
    }

    suspend fun searchPixabayImages(searchWord: String): RestObservable {
        return safeApiCall { restApiInterface.searchPixabay(searchWord) }
    }

    suspend fun searchUnsplash(searchWord: String, page: Int = 1): RestObservable {
        val clientId = PZAppConfig.unsplashClientId
        // An empty client id returns an error instead of sending a request without authorization.
        if (clientId.isEmpty()) return RestObservable.error("Invalid Client ID")

        return safeApiCall {
            // The header value has the form "Client-ID <id>", and each page holds 30 results.
            restApiInterface.searchUnsplash("Client-ID ${clientId}",
                searchWord, page, 30, "high")
        }
    }

    suspend fun trackUnsplashDownload(downloadLocation: String) {
        val clientId = PZAppConfig.unsplashClientId
        if (clientId.isEmpty()) return
        // The call bypasses safeApiCall and the method returns nothing, so any failure is
        // invisible to the caller.
        try {  // ignore error
            restApiInterface.trackUnsplashDownload(downloadLocation, "Client-ID ${clientId}")
        }
        catch (ex: Exception) { }
    }

    // GIPHY GIFs & Stickers
    private fun giphyAPIKey(): String {
        val apiKey = PZAppConfig.giphyApiKey
        // A non-empty configured key always takes precedence; the constant is used only when the
        // config value is empty.
        return if (apiKey.isNotEmpty()) apiKey else "GIPHY_API_KEY_PLACEHOLDER"
    }

    /**
     * The four GIPHY methods differ only in the GiphyContent value and whether a search word is
     * passed, and a null offset is handed to the client as is.
     */
    suspend fun getGiphyTrendingGIFs(offset: Int?): RestObservable {
        return giphyFeedClient.trending(GiphyContent.GIFS, offset)
    }

    suspend fun searchGiphyGIFs(searchWord: String, offset: Int?): RestObservable {
        return giphyFeedClient.search(GiphyContent.GIFS, searchWord, offset)
    }

    suspend fun getGiphyTrendingStickers(offset: Int?): RestObservable {
        return giphyFeedClient.trending(GiphyContent.STICKERS, offset)
    }

    suspend fun searchGiphyStickers(searchWord: String, offset: Int?): RestObservable {
        return giphyFeedClient.search(GiphyContent.STICKERS, searchWord, offset)
    }

    // TENOR GIFs
    private fun tenorAPIKey(): String {
        val apiKey =  PZAppConfig.tenorApiKey
        // This uses the same fallback rule as giphyAPIKey: the configured key wins whenever it is
        // non-empty.
        return if (apiKey.isNotEmpty()) apiKey else "TENOR_API_KEY_PLACEHOLDER"
    }

    suspend fun getTenorTrendingGIFs(pos: Int?): RestObservable {
        val params = HashMap<String, Any>()
        params["key"] = tenorAPIKey()
        params["limit"] = 30
        params["contentfilter"] = "medium"
        // The pos parameter is sent only when given, so a first-page request with null pos leaves
        // it out.
        if (pos != null) {
            params["pos"] = pos
        }
        return safeApiCall { restApiInterface.getTenorTrendingGIFs(params) }
    }

    suspend fun searchTenorGIFs(searchWord: String, pos: Int?): RestObservable {
        val params = HashMap<String, Any>()
        params["key"] = tenorAPIKey()
        params["q"] = searchWord
        params["limit"] = 30
        params["contentfilter"] = "medium"
        if (pos != null) {
            params["pos"] = pos
        }
        return safeApiCall { restApiInterface.searchTenorGIFs(params) }
    }

    // AI Image Creation
    suspend fun createAIImage(data: RequestAICreateImage): RestObservable {
        val authorizationToken = PZAppData.userAuthorizationToken
        // The token is checked before consent, so a signed-out user gets "Invalid user" and
        // CloudProcessingConsent is never consulted.
        if (authorizationToken.isEmpty()) return RestObservable.error("Invalid user")
        if (!CloudProcessingConsent.requireAiPermission()) {
            return RestObservable.error(
                PZBaseApplication.instance?.getString(R.string.cloud_processing_declined)
                    ?: "Cloud processing was not allowed"
            )
        }

        // The token is sent as a Bearer authorization header together with the request body.
        return safeApiCall { restApiInterface.createAIImageUsingPizap("Bearer $authorizationToken", data) }
    }
}

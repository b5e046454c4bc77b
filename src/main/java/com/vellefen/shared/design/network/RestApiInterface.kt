/*
 * Declares the Retrofit service contract the app calls for accounts, sign-in, template and asset
 * catalogs, outside image and GIF search, project and image upload, and AI generation. Retrofit
 * generates the implementation. Each method is a suspend call returning Response, so a non-2xx
 * status arrives as an unsuccessful Response rather than an exception, and the caller must check
 * it before reading the body. Endpoints written as full URLs ignore the client's base URL, while
 * paths beginning with a slash resolve against the base URL's host. Credentials are passed per
 * call, as an access_token query parameter or a header, so the interface holds no auth state.
 */
package com.vellefen.shared.design.network

import com.vellefen.shared.design.models.ModelAssetCategoryList
import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.models.ModelBingImages
import com.vellefen.shared.design.models.ModelCreateAccount
import com.vellefen.shared.design.models.ModelGetTokenResponse
import com.vellefen.shared.design.models.ModelGiphy
import com.vellefen.shared.design.models.ModelGoogleAuthResponse
import com.vellefen.shared.design.models.ModelGraphicTags
import com.vellefen.shared.design.models.ModelLogin
import com.vellefen.shared.design.models.ModelPasswordReset
import com.vellefen.shared.design.models.ModelPixabay
import com.vellefen.shared.design.models.ModelPostImageResponse
import com.vellefen.shared.design.models.ModelTemplateCategoryList
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.ModelTemplateList
import com.vellefen.shared.design.models.ModelTemplateSearch
import com.vellefen.shared.design.models.ModelTenor
import com.vellefen.shared.design.models.ModelUnsplash
import com.vellefen.shared.design.models.ModelUserInfo
import com.vellefen.shared.design.models.ModelWebImageResult
import com.vellefen.shared.design.network.request.PasswordResetCompleteRequest
import com.vellefen.shared.design.network.request.PasswordResetStartRequest
import com.vellefen.shared.design.network.request.RequestAICreateImage
import com.vellefen.shared.design.network.request.RequestAIEnhancePrompt
import com.vellefen.shared.design.network.request.RequestAIWriteText
import com.vellefen.shared.design.network.request.RequestFacebookAuth
import com.vellefen.shared.design.network.request.RequestGoogleAuth
import com.vellefen.shared.design.network.request.RequestOpenAICreateImage
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface RestApiInterface {

    /* ---------------- USER ---------------- */

    @GET("https://api.design-app.example/me")
    suspend fun getUser(
        @Query("access_token") token: String,
        @Query("ach") articleCount: String = "0"
    ): Response<ModelUserInfo>

    /**
     * Returns the same ModelUserInfo as getUser, but on the base host with the credential in a
     * header; the header value is sent verbatim, so any scheme prefix must already be in
     * authHeader.
     */
    @GET("/apiv2/user/me")
    suspend fun getUserMe(
        @Header("Authorization") authHeader: String
    ): Response<ModelUserInfo>

    /**
     * userName is URL-encoded into the path, so a name containing a slash becomes %2F instead of
     * adding a segment.
     */
    @DELETE("/apiv2/user/{userName}")
    suspend fun deleteUser(
        @Path("userName") userName: String,
        @Query("access_token") accessToken: String
    ): Response<JsonObject>

    /* ---------------- AUTH ---------------- */

    @POST("/token")
    suspend fun getAccessTokenFromJWT(
        @Header("Authorization") token: String
    ): Response<ModelGetTokenResponse>

    /**
     * The fixed client, response type and ach flags stay in the query string, while each map entry
     * becomes a form field in the body.
     */
    @FormUrlEncoded
    @POST("/login?client_id=mobile_ipad&response_type=token&isajax=1&ach=1")
    suspend fun login(
        @FieldMap map: HashMap<String, String>
    ): Response<ModelLogin>

    /**
     * The map is serialized as the JSON body; the reply stays a raw JsonObject for the caller to
     * pick fields from.
     */
    @POST("/apiv2/auth/legacytoken")
    suspend fun exchangeToken(
        @Body jwtValidation: HashMap<String, Any>
    ): Response<JsonObject>

    /**
     * Same query flags as login; map values are typed Any, and Retrofit turns each into a form
     * field via its string conversion, so an Int 1 is sent as "1".
     */
    @FormUrlEncoded
    @POST("/register?client_id=mobile_ipad&response_type=token&isajax=1&ach=1")
    suspend fun register(
        @FieldMap map: HashMap<String, Any>
    ): Response<ModelCreateAccount>

    /**
     * Decodes into the same list type as authWithGoogle, so both social sign-ins are read the same
     * way.
     */
    @POST("/apiv2/auth/facebook")
    suspend fun authWithFacebookToken(
        @Body body: RequestFacebookAuth
    ): Response<ArrayList<ModelGoogleAuthResponse>>

    /**
     * The reply is decoded as a JSON array of ModelGoogleAuthResponse, not a single object.
     */
    @POST("/apiv2/auth/google")
    suspend fun authWithGoogle(
        @Body body: RequestGoogleAuth
    ): Response<ArrayList<ModelGoogleAuthResponse>>

    /**
     * First of two reset routes; passwordResetComplete finishes it, and both decode into
     * ModelPasswordReset.
     */
    @POST("/apiv2/auth/reset/start")
    suspend fun passwordResetStart(
        @Body body: PasswordResetStartRequest
    ): Response<ModelPasswordReset>

    @POST("/apiv2/auth/reset/complete")
    suspend fun passwordResetComplete(
        @Body body: PasswordResetCompleteRequest
    ): Response<ModelPasswordReset>

    /* ---------------- ASSETS / TEMPLATES ---------------- */

    @GET("https://www.design-app.example/apiv2/pizapTemplate/featured")
    suspend fun getTemplateCategoryList(
        @Query("app") platform: String,
        @Query("previewCount") previewCount: Int? = null
    ): Response<ModelTemplateCategoryList>

    /**
     * Uses the same search route as getAISuggestions and getAIStyles; the path word is
     * URL-encoded, so "red car" goes out as red%20car.
     */
    @GET("https://www.design-app.example/apiv2/pizapTemplate/search/{searchWord}")
    suspend fun searchTemplateList(
        @Path("searchWord") searchWord: String
    ): Response<ModelTemplateList>

    /**
     * previewCount defaults to null, and Retrofit drops null query parameters, so the default
     * request carries only app.
     */
    @GET("https://www.design-app.example/apiv2/pizapAsset/featured")
    suspend fun getGraphicCategoryList(
        @Query("app") platform: String,
        @Query("previewCount") previewCount: Int? = null
    ): Response<ModelAssetCategoryList>

    /**
     * Same query rules as getGraphicCategoryList, on the featuredBackground route.
     */
    @GET("https://www.design-app.example/apiv2/pizapAsset/featuredBackground")
    suspend fun getBackgroundCategoryList(
        @Query("app") platform: String,
        @Query("previewCount") previewCount: Int? = null
    ): Response<ModelAssetCategoryList>

    /**
     * Same path as searchGraphics plus a type filter; tag "flowers" with type "Background"
     * requests search/flowers?type=Background, the request searchBackgrounds builds from a fixed
     * query.
     */
    @GET("https://www.design-app.example/apiv2/pizapAsset/search/{tag}")
    suspend fun getAssetCategory(
        @Path("tag") tag: String,
        @Query("type") type: String
    ): Response<ModelAssetList>

    @GET("https://www.design-app.example/apiv2/pizapAsset/search/{searchWord}")
    suspend fun searchGraphics(
        @Path("searchWord") searchWord: String
    ): Response<ModelAssetList>

    @GET("https://www.design-app.example/apiv2/pizapAsset/searchTag/{searchWord}")
    suspend fun searchGraphicTags(
        @Path("searchWord") searchWord: String
    ): Response<ModelGraphicTags>

    /**
     * tagOnly=0 is fixed in the annotation; only the path segment is substituted, since Retrofit
     * rejects placeholders after the question mark.
     */
    @GET("https://www.design-app.example/apiv2/projectTag/query/{searchWord}?tagOnly=0")
    suspend fun searchTemplatesBySearchWord(
        @Path("searchWord") searchWord: String
    ): Response<ModelTemplateSearch>

    /**
     * Decodes straight into a list of strings, so the reply must be a JSON array of strings.
     */
    @GET("https://www.design-app.example/apiv2/pizapTemplate/searchTag/{searchWord}")
    suspend fun searchTemplateTagSuggestions(
        @Path("searchWord") searchWord: String
    ): Response<List<String>>

    /**
     * A fixed word on the template search route, decoded as a ModelTemplateList like the other
     * template searches.
     */
    @GET("https://www.design-app.example/apiv2/pizapTemplate/search/imagesuggestion")
    suspend fun getImageTagSuggestions(): Response<ModelTemplateList>

    @GET("https://www.design-app.example/apiv2/pizapTemplate/search/stickersuggestion")
    suspend fun getStickerTagSuggestions(): Response<ModelTemplateList>

    /**
     * getAIStyles below sends an identical request, so the tag argument alone decides what comes
     * back.
     */
    @GET("https://www.design-app.example/apiv2/pizapTemplate/search/{tag}")
    suspend fun getAISuggestions(
        @Path("tag") tag: String
    ): Response<ModelTemplateList>

    @GET("https://www.design-app.example/apiv2/pizapTemplate/search/{tag}")
    suspend fun getAIStyles(
        @Path("tag") tag: String
    ): Response<ModelTemplateList>

    /**
     * The Background type is fixed in the URL, giving the background-only form of searchGraphics.
     */
    @GET("https://www.design-app.example/apiv2/pizapAsset/search/{searchWord}?type=Background")
    suspend fun searchBackgrounds(
        @Path("searchWord") searchWord: String
    ): Response<ModelAssetList>

    /**
     * Same request as searchBackgrounds("meme"), with the word fixed.
     */
    @GET("https://www.design-app.example/apiv2/pizapAsset/search/meme?type=Background")
    suspend fun getMemeBackgroundList(): Response<ModelAssetList>

    /**
     * Same request as searchBackgrounds("aiexample").
     */
    @GET("https://www.design-app.example/apiv2/pizapAsset/search/aiexample?type=Background")
    suspend fun getAIExamples(): Response<ModelAssetList>

    /* ---------------- IMAGE SEARCH ---------------- */

    @GET("https://api.bing.microsoft.com/v7.0/images/search")
    suspend fun searchBingStockImages(
        @Header("Ocp-Apim-Subscription-Key") apiKey: String,
        @QueryMap(encoded = true) map: Map<String, @JvmSuppressWildcards Any>
    ): Response<ModelBingImages>

    @GET("https://pngsearch.design-app.example/search")
    suspend fun searchWebImages(
        @Header("apiKey") apiKey: String,
        @QueryMap(encoded = true) map: Map<String, @JvmSuppressWildcards Any>
    ): Response<ModelWebImageResult>

    /**
     * Sent to the app's own host under /pixabay, with the word URL-encoded by Retrofit and no key
     * passed from here.
     */
    @GET("https://www.design-app.example/pixabay/search")
    suspend fun searchPixabay(
        @Query("q") searchWord: String
    ): Response<ModelPixabay>

    /**
     * Every paging and filter value is required; page 2 and perPage 30 go out as
     * page=2&per_page=30.
     */
    @GET("https://api.unsplash.com/search/photos")
    suspend fun searchUnsplash(
        @Header("Authorization") token: String,
        @Query("query") query: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("content_filter") contentFilter: String
    ): Response<ModelUnsplash>

    /**
     * The caller's full URL replaces the base URL; the body stays an unconverted ResponseBody,
     * which must be closed to release the connection.
     */
    @GET
    suspend fun trackUnsplashDownload(
        @Url url: String,
        @Header("Authorization") token: String
    ): Response<ResponseBody>

    /**
     * The endpoint is supplied at call time; this map is not marked encoded, so Retrofit
     * percent-encodes each key and value itself.
     */
    @GET
    suspend fun getGiphy(
        @Url url: String,
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Response<ModelGiphy>

    /**
     * No header parameter exists, so any key must be an entry in map; values are encoded by
     * Retrofit.
     */
    @GET("https://api.tenor.com/v1/search")
    suspend fun searchTenorGIFs(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Response<ModelTenor>

    /**
     * Same map rules as searchTenorGIFs, on the trending route.
     */
    @GET("https://api.tenor.com/v1/trending")
    suspend fun getTenorTrendingGIFs(
        @QueryMap map: Map<String, @JvmSuppressWildcards Any>
    ): Response<ModelTenor>

    /* ---------------- SAVE / POST IMAGE ---------------- */

    @POST("/apiv2/projects")
    suspend fun saveProject(
        @Query("project_id") projectID: String
    ): Response<ModelTemplateInfo>

    /**
     * access_token goes in the query string while the five profile fields form the body; each is a
     * non-null String, so all five are always sent.
     */
    @FormUrlEncoded
    @POST("https://api.design-app.example/api/user")
    suspend fun saveUserSettings(
        @Query("access_token") accessToken: String,
        @Field("name") name: String,
        @Field("tagline") tagline: String,
        @Field("style") style: String,
        @Field("profileImage") profileImage: String,
        @Field("email") email: String
    ): Response<JsonObject>

    /**
     * data carries the file part with its own name and headers; each other part is a RequestBody
     * named by its annotation, so the posting flags travel as text parts built by the caller.
     */
    @Multipart
    @POST("https://api.design-app.example/api/image/post")
    suspend fun postImage(
        @Query("access_token") userToken: String,
        @Part data: MultipartBody.Part,
        @Part("title") title: RequestBody,
        @Part("posttofacebook") toFacebook: RequestBody,
        @Part("publicvalue") publicValue: RequestBody,
        @Part("posttotwitter") toTwitter: RequestBody,
        @Part("posttotumblr") postToTumbler: RequestBody
    ): Response<ModelPostImageResponse>

    /* ---------------- AI ---------------- */

    @POST("https://www.design-app.example/apiv2/projectAssets/ai")
    suspend fun createAIImageUsingPizap(
        @Header("Authorization") token: String,
        @Body body: RequestAICreateImage
    ): Response<JsonObject>

    /**
     * Same header and body type as createAIImageUsingPizap; only the route differs.
     */
    @POST("https://www.design-app.example/apiv2/projectAssets/ai/togetherai")
    suspend fun createAIImageUsingTogetherAI(
        @Header("Authorization") token: String,
        @Body body: RequestAICreateImage
    ): Response<JsonObject>

    /**
     * Like every AI call here, the reply is left as a raw JsonObject.
     */
    @POST("https://www.design-app.example/apiv2/projectAssets/ai/enhance")
    suspend fun enhanceAIPrompt(
        @Header("Authorization") token: String,
        @Body body: RequestAIEnhancePrompt
    ): Response<JsonObject>

    @POST("https://www.design-app.example/apiv2/projectAssets/ai/writeText")
    suspend fun writeAIText(
        @Header("Authorization") token: String,
        @Body body: RequestAIWriteText
    ): Response<JsonObject>

    /**
     * Posts to OpenAI directly; token is sent verbatim as the Authorization header.
     */
    @POST("https://api.openai.com/v1/images/generations")
    suspend fun createOpenAIImage(
        @Header("Authorization") token: String,
        @Body body: RequestOpenAICreateImage
    ): Response<JsonObject>

    /**
     * Each element of images becomes its own part, so several images go in one request; a null
     * background part is skipped by Retrofit, leaving that field out.
     */
    @Multipart
    @POST("https://www.design-app.example/apiv2/projectAssets/ai/edit")
    suspend fun editAIImage(
        @Header("Authorization") token: String,
        @Part images: List<MultipartBody.Part>,
        @Part("prompt") prompt: RequestBody,
        @Part("size") size: RequestBody,
        @Part("quality") quality: RequestBody,
        @Part("background") background: RequestBody?
    ): Response<JsonObject>
}

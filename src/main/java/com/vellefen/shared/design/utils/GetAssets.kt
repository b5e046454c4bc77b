/*
 * Serves the editor's catalog data from one process-wide object. Bundled JSON assets are parsed
 * into model objects through loadJSONObjectFromAssetsFile. Remote lists are fetched either through
 * a new repository and view-model pair observed on the activity, or through coroutine calls to a
 * shared catalog repository, and the results are handed to callbacks. Most loaders keep their
 * result in a private field and return it on later calls, but for list fields the check is
 * emptiness, so a load that yields nothing is retried next time; a few loaders build a fresh
 * object on every call. Asset bitmaps share a size-bounded LRU cache guarded by its own lock.
 * loadFavoriteFontCategory must run before addFontToFavorite can change the favorites, and every
 * change reapplies pro flags from a policy read once from the same fonts.json that
 * loadFontCategories uses.
 */
package com.vellefen.shared.design.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache

import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.vellefen.shared.PZAppData
import com.vellefen.shared.PZBaseApplication
import com.vellefen.shared.design.activities.base.PZBaseActivity
import com.vellefen.shared.design.extensions.savePreference
import com.vellefen.shared.design.models.ColorImageType
import com.vellefen.shared.design.models.ModelAssetCategoryList
import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.models.ModelCollageList
import com.vellefen.shared.design.models.ModelCollageLocalList
import com.vellefen.shared.design.models.ModelDesignTemplates
import com.vellefen.shared.design.models.ModelEffectCategoryList
import com.vellefen.shared.design.models.ModelFontCategory
import com.vellefen.shared.design.models.ModelFontCategoryList
import com.vellefen.shared.design.models.ModelStockCategory
import com.vellefen.shared.design.models.ModelStockCategoryList
import com.vellefen.shared.design.models.ModelTemplateCategoryList
import com.vellefen.shared.design.models.ModelTemplateInfo
import com.vellefen.shared.design.models.ModelTemplateList
import com.vellefen.shared.design.models.ModelTemplateSearch
import com.vellefen.shared.design.models.PZAIStyleTag
import com.vellefen.shared.design.models.PZAISuggestionTag
import com.vellefen.shared.design.models.PZEmojiStickerType
import com.vellefen.shared.design.network.ApiStatus
import com.vellefen.shared.design.network.ServiceGenerator
import com.vellefen.shared.design.repository.AssetsRepository
import com.vellefen.shared.design.repository.PublicCatalogRepository
import com.vellefen.shared.design.repository.TemplatesRepository
import com.vellefen.shared.design.viewmodels.AssetsVM
import com.vellefen.shared.design.viewmodels.TemplatesVM
import com.google.gson.Gson

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * App data i.e. app templates, stickers etc is cached in RAM once loaded.
 */

object GetAssets {
    /**
     * Capacity is in kilobytes because sizeOf below reports each bitmap in KB: 8 * 1024 = 8192 KB,
     * about 8 MB of decoded pixels.
     */
    private const val ASSET_BITMAP_CACHE_KB = 8 * 1024
    /**
     * Built once from fonts.json by currentFontAccessPolicy, then reused for the life of the
     * process.
     */
    private var fontAccessPolicy: FontAccessPolicy? = null
    /**
     * In-memory favorite category. It stays null until loadFavoriteFontCategory runs, and
     * addFontToFavorite does nothing while it is null.
     */
    private var favoriteFontCategory: ModelFontCategory? = null
    /**
     * Entries are weighed by their pixel memory. A 1000 x 1000 ARGB_8888 bitmap has 4,000,000
     * bytes, so it counts as 3906 KB; two such images fit in 8192 KB, and loading a third evicts
     * the least recently used one. A tiny bitmap still counts as at least 1, so no entry is free.
     */
    private val assetBitmapCache = object : LruCache<String, Bitmap>(ASSET_BITMAP_CACHE_KB) {
        override fun sizeOf(key: String, value: Bitmap): Int {
            return (value.allocationByteCount / 1024).coerceAtLeast(1)
        }
    }

    /**
     * Reads a bundled asset as text and parses it as one JSON object. Returns null for an empty
     * name, when no application instance exists, when the asset cannot be opened, or when the text
     * is not a JSON object; the error is printed, not thrown. The default context argument is
     * evaluated on each call.
     */
    private fun loadJSONObjectFromAssetsFile(fileName: String, context: Context? = PZBaseApplication.getInstance()): JSONObject? {
        if (fileName.isEmpty())
            return null
        if (context == null)
            return null
        try {
            val inputStream = context.assets.open(fileName)
            // use closes the reader, and with it the asset stream, even if reading fails.
            val jsonString = inputStream.bufferedReader().use { it.readText() }
            return JSONObject(jsonString)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns one shared bitmap per asset path through the LRU cache, so callers receive the
     * cached instance itself. Returns null for an empty path, no context, a missing asset, or data
     * that BitmapFactory cannot decode.
     */
    fun loadImageFromAssetsFile(filePath: String, context: Context? = PZBaseApplication.getInstance()): Bitmap? {
        if (filePath.isEmpty())
            return null
        if (context == null)
            return null
        synchronized(assetBitmapCache) {
            // A bitmap that some caller has recycled is treated as a miss; it is decoded again and
            // replaces the stale entry.
            val cached = assetBitmapCache.get(filePath)?.takeIf { !it.isRecycled }
            if (cached != null) {
                return cached
            }
        }
        // Decoding runs outside the lock, so two threads that miss on the same path can both
        // decode it; the later put replaces the earlier entry.
        try {
            // A null decode result returns early, so nothing is cached for that path.
            val bitmap = context.assets.open(filePath).use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            } ?: return null
            synchronized(assetBitmapCache) {
                assetBitmapCache.put(filePath, bitmap)
            }
            return bitmap
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    //<editor-fold desc="Design templates & stickers">
    private var startDesignTemplates = ModelDesignTemplates(isStart = true)
    /**
     * The start-page models are filled in place by parseJSON on first use and then returned as the
     * same objects on every later call.
     */
    private var startMemeCategory = ModelStockCategory()
    private var startStockCategory = ModelStockCategory()
    private var startCollageList = ModelCollageLocalList()

    /**
     * Parses start_design_templates.json only while the item list is empty, so a file that yields
     * no items is read again on each call.
     */
    fun loadStartDesignTemplates(): ModelDesignTemplates {
        if (startDesignTemplates.items.isEmpty()) {
            loadJSONObjectFromAssetsFile("start_design_templates.json")?.let {
                startDesignTemplates.parseJSON(it)
            }
        }
        return startDesignTemplates
    }

    /**
     * The two stock-image loaders test itemCount rather than a list, but otherwise follow the same
     * fill-once rule.
     */
    fun loadStartMemeImages(): ModelStockCategory {
        if (startMemeCategory.itemCount == 0) {
            loadJSONObjectFromAssetsFile("start_meme_images.json")?.let {
                startMemeCategory.parseJSON(it)
            }
        }
        return startMemeCategory
    }

    fun loadStartStockImages(): ModelStockCategory {
        if (startStockCategory.itemCount == 0) {
            loadJSONObjectFromAssetsFile("start_stock_images.json")?.let {
                startStockCategory.parseJSON(it)
            }
        }
        return startStockCategory
    }

    fun loadStartCollageList(): ModelCollageLocalList {
        if (startCollageList.items.isEmpty()) {
            loadJSONObjectFromAssetsFile("start_collage_templates.json")?.let {
                startCollageList.parseJSON(it)
            }
        }
        return startCollageList
    }

    /**
     * Held apart from startDesignTemplates, which is built with isStart = true.
     */
    private var designTemplates = ModelDesignTemplates()

    fun loadDesignTemplates(): ModelDesignTemplates {
        if (designTemplates.items.isEmpty()) {
            loadJSONObjectFromAssetsFile("asset_design_templates.json")?.let {
                designTemplates.parseJSON(it)
            }
        }
        return designTemplates
    }

    private var collageList = ModelCollageList()

    /**
     * reorderForPicker is applied once, right after the first successful parse; later calls return
     * the already reordered list.
     */
    fun loadCollageList(): ModelCollageList {
        if (collageList.items.isEmpty()) {
            loadJSONObjectFromAssetsFile("asset_collages.json")?.let {
                collageList.parseJSON(it)
                collageList.reorderForPicker()
            }
        }
        return collageList
    }

    /**
     * Not cached: each call reads and parses asset_cover_collages.json into a new list. When
     * requested, the cover start-page reordering runs after the picker reordering, so it works on
     * that order.
     */
    fun loadCoverCollageList(prioritizeCoverStartPageCategories: Boolean): ModelCollageList {
        val list = ModelCollageList()
        loadJSONObjectFromAssetsFile("asset_cover_collages.json")?.let {
            list.parseJSON(it)
            list.reorderForPicker()
            if (prioritizeCoverStartPageCategories) {
                list.reorderForCoverStartPage()
            }
        }
        return list
    }

    /**
     * This loader and the two below build a fresh object from their asset on every call, so one
     * caller's changes never reach another caller's copy.
     */
    fun loadCutoutShapes(): ModelStockCategory {
        val category = ModelStockCategory()
        loadJSONObjectFromAssetsFile("asset_shapes.json")?.let {
            category.parseJSON(it)
        }
        return category
    }

    fun loadBorders(): ModelStockCategoryList {
        val shapeList = ModelStockCategoryList()
        loadJSONObjectFromAssetsFile("asset_borders.json")?.let {
            shapeList.parseJSON(it)
        }
        return shapeList
    }

    fun loadBackgrounds(): ModelStockCategoryList {
        val bgList = ModelStockCategoryList()
        loadJSONObjectFromAssetsFile("asset_backgrounds.json")?.let {
            bgList.parseJSON(it)
        }
        return bgList
    }
    //</editor-fold>

    //<editor-fold desc="Font category & favorites">
    private var fontCategoryList = ModelFontCategoryList()
    private var effectCategoryList = ModelEffectCategoryList()

    /**
     * On the first fill, drops every font whose file is not an approved asset, then removes each
     * category left empty unless it is the favorite category. After that, every call, whether
     * cached or not, refreshes the favorite category in the list, so its pro flags follow the
     * current policy.
     */
    fun loadFontCategories(): ModelFontCategoryList {
        if (fontCategoryList.categories.isEmpty()) {
            loadJSONObjectFromAssetsFile("fonts.json")?.let {
                // load available fonts only
                fontCategoryList.parseJSON(it)
                fontCategoryList.categories.forEach { fontCategory ->
                    fontCategory.items.removeAll { fontItem ->
                        !isAvailableFont(fontItem.fontFileName)
                    }
                }
                // Example: a non-favorite category whose three fonts are all unapproved ends with
                // zero items and is removed here, while a favorite category with zero items stays.
                fontCategoryList.categories.removeAll { !it.isFavorite && it.items.isEmpty() }
            }
        }
        fontCategoryList.categories.firstOrNull { it.isFavorite }?.let {
            refreshFavoriteFontAccess(it)
        }
        return fontCategoryList
    }

    /**
     * Same fill-once rule as the other asset lists; effects are not filtered.
     */
    fun loadEffectCategories(): ModelEffectCategoryList {
        if (effectCategoryList.categories.isEmpty()) {
            loadJSONObjectFromAssetsFile("asset_effects.json")?.let {
                effectCategoryList.parseJSON(it)
            }
        }
        return effectCategoryList
    }

    /**
     * A loaded policy is memoized. When fonts.json is missing or fromCatalog throws, null is
     * returned and nothing is stored, so the next call tries again.
     */
    private fun currentFontAccessPolicy(): FontAccessPolicy? {
        fontAccessPolicy?.let { return it }
        return try {
            loadJSONObjectFromAssetsFile("fonts.json")?.let {
                FontAccessPolicy.fromCatalog(it).also { policy -> fontAccessPolicy = policy }
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Decides pro status by canonical font family rather than by file name. With no application
     * instance, or when the file maps to no family, the font counts as pro.
     */
    fun isProFont(item: ModelFontCategory.ModelFontItem): Boolean {
        val context = PZBaseApplication.getInstance() ?: return true
        val family = FontHelper.canonicalFontFamily(item.fontFileName, context) ?: return true
        // No policy could be loaded: treat every font as pro.
        val policy = currentFontAccessPolicy() ?: return true
        return policy.isPro(family)
    }

    /**
     * Mutates the given category and returns the same object. refreshRecent gets isAvailableFont
     * as its check, each item's isPro is recomputed, and the items are replaced with the order
     * that FontAccessPolicy.freeFirst returns for the isPro selector.
     */
    private fun refreshFavoriteFontAccess(favorite: ModelFontCategory): ModelFontCategory {
        FontCategorySelectionPolicy.refreshRecent(favorite, this::isAvailableFont)
        favorite.items.forEach { item ->
            item.isPro = isProFont(item)
        }
        val ordered = FontAccessPolicy.freeFirst(favorite.items) { it.isPro }
        // clear followed by addAll keeps the same list object, so anything already holding
        // favorite.items sees the new order.
        favorite.items.clear()
        favorite.items.addAll(ordered)
        return favorite
    }

    /**
     * Preference key under which saveFavoriteFontCategory writes the serialized favorite category
     * and loadFavoriteFontCategory reads it.
     */
    private const val kAppFavoriteFontCategory = "AppFavoriteFontCategory"
    /**
     * Serializes the whole category with Gson. A null favorite is skipped, and serialization
     * errors are printed, not thrown.
     */
    private fun saveFavoriteFontCategory() {
        val favoriteFontCategory = favoriteFontCategory ?: return
        try {
            val jsonStr = Gson().toJson(favoriteFontCategory)
            savePreference(kAppFavoriteFontCategory, jsonStr)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * favorite font category
     */
    fun loadFavoriteFontCategory(): ModelFontCategory {
        // Once the category is in memory, later calls only refresh it and never read preferences
        // again.
        favoriteFontCategory?.let { return refreshFavoriteFontAccess(it) }

        // A missing application instance gives null here, and a missing key gives an empty string;
        // both fall through to a new empty category.
        val sharedPreferences = PZBaseApplication.getInstance()?.applicationContext?.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        val json = sharedPreferences?.getString(kAppFavoriteFontCategory, "")

        if (!json.isNullOrEmpty()) {
            try {
                val category = Gson().fromJson(json, ModelFontCategory::class.java)
                // The favorite flag is forced to true, whatever the stored JSON held.
                category.isFavorite = true
                // The field is set before the remaining steps. If any of them throws, the code
                // after the catch replaces this field with a new empty category.
                favoriteFontCategory = category
                FontCategorySelectionPolicy.refreshRecent(category, this::isAvailableFont)
                // Renames each item to its canonical family when FontHelper resolves one; items it
                // cannot resolve keep their stored name.
                category.items.forEach {
                    val family = PZBaseApplication.getInstance()?.let { ctx ->
                        FontHelper.canonicalFontFamily(it.fontFileName, ctx)
                    }
                    if (family != null) {
                        it.name = family
                    }
                }
                // The category's own font file is set to the same value used for a new category
                // below, whatever was stored.
                category.fontFileName = "LiberationSans-Regular.ttf"
                refreshFavoriteFontAccess(category)
                // Persist the refreshed list.
                saveFavoriteFontCategory()
                return category
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Fallback when there is no stored data or the restore failed: an empty favorite named
        // Recent, saved at once so the next read finds a stored category.
        val category = ModelFontCategory("")
        category.name = "Recent"
        category.fontFileName = "LiberationSans-Regular.ttf"
        category.thumb = ""
        category.isFavorite = true
        favoriteFontCategory = category
        saveFavoriteFontCategory()
        return category
    }

    /**
     * @return True if the font asset with the given name is approved
     */
    internal fun isAvailableFont(fileName: String): Boolean =
        PZBaseApplication.getInstance()?.let { FontHelper.isApprovedFontAsset(fileName, it) } ?: false

    /**
     * Moves the font to the front of the favorites and drops any earlier entry with the same file
     * name, so no file appears twice. Ignored for unapproved fonts and before
     * loadFavoriteFontCategory has set the favorite.
     */
    fun addFontToFavorite(fontItem: ModelFontCategory.ModelFontItem) {
        if (!isAvailableFont(fontItem.fontFileName)) {
            return
        }
        val favoriteCategory = favoriteFontCategory ?: return
        favoriteCategory.items.removeAll { it.fontFileName == fontItem.fontFileName }
        // The trim runs before insertion, so the list tops out at 101. With 101 items, the last is
        // removed (100) and the new one added (101); with 100 items, nothing is removed and the
        // add makes 101.
        if (favoriteCategory.items.size > 100) {
            favoriteCategory.items.removeAt(favoriteCategory.items.size - 1)
        }
        favoriteCategory.items.add(0, fontItem)
        // Refresh and save come after insertion, so the stored JSON includes the new item with its
        // recomputed isPro flag.
        refreshFavoriteFontAccess(favoriteCategory)
        saveFavoriteFontCategory()
    }
    //</editor-fold>

    //<editor-fold desc="Template categories">
    fun loadToolTemplateCategoryList(appTarget: AppTarget, activity: ComponentActivity, callBack: (ModelTemplateCategoryList) -> Unit) {
        // The fetch runs in the activity's lifecycleScope, so it is cancelled when the activity is
        // destroyed, and the callback then never runs.
        activity.lifecycleScope.launch {
            fetchToolTemplateCategoryList(appTarget, callBack, activity)
        }
    }

    /**
     * Created on first use and shared by the three catalog fetches below.
     */
    private val publicCatalog by lazy { PublicCatalogRepository(ServiceGenerator.restApiInterface) }

    // Each fetch hands on an empty list when the catalog cannot be loaded.
    private suspend fun fetchToolTemplateCategoryList(appTarget: AppTarget, callBack: (ModelTemplateCategoryList) -> Unit, activity: ComponentActivity) {
        // The target's value selects the catalog. Any result whose data is not a
        // ModelTemplateCategoryList reaches the callback as an empty list. Nothing is cached, so
        // each call makes a new request.
        val result = publicCatalog.templates(appTarget.value)
        callBack(result.data as? ModelTemplateCategoryList ?: ModelTemplateCategoryList())
    }

    private suspend fun fetchBackgroundCategories(callBack: (ModelAssetCategoryList) -> Unit, activity: ComponentActivity) {
        // The same assets call serves both background and graphic categories, told apart by the
        // backgrounds flag, with the app name taken from the matching CatalogApp function.
        val result = publicCatalog.assets(backgroundCatalogApp(), backgrounds = true)
        callBack(result.data as? ModelAssetCategoryList ?: ModelAssetCategoryList())
    }

    private suspend fun fetchGraphicCategories(callBack: (ModelAssetCategoryList) -> Unit, activity: ComponentActivity) {
        val result = publicCatalog.assets(graphicCatalogApp(), backgrounds = false)
        callBack(result.data as? ModelAssetCategoryList ?: ModelAssetCategoryList())
    }

    /**
     * Only MEME_MAKER and YEET get their own background catalog. Example: with appTarget YEET the
     * request uses YEET.value; with STICKER_MAKER it uses PIZAP.value.
     */
    fun backgroundCatalogApp(): String = when (PZAppData.appTarget) {
        AppTarget.MEME_MAKER, AppTarget.YEET -> PZAppData.appTarget.value
        else -> AppTarget.PIZAP.value
    }

    /**
     * Launched in the same lifecycle-bound way as loadToolTemplateCategoryList; the callback gets
     * a new, uncached list each time.
     */
    fun loadBackgroundCategories(activity: ComponentActivity, callBack: (ModelAssetCategoryList) -> Unit) {
        activity.lifecycleScope.launch {
            fetchBackgroundCategories(callBack, activity)
        }
    }
    //</editor-fold>

    //<editor-fold desc="Template to load Meme assets i.e. backgrounds, templates etc">
    private var memeBackgroundList: ModelAssetList = ModelAssetList()

    /**
     * A non-empty cached list is handed back at once. Otherwise a new AssetsVM is created and
     * observed. The observer is tied to the activity's lifecycle, so the callback runs only while
     * the activity is started and never after it is destroyed.
     */
    fun loadMemeBackgroundList(activity: ComponentActivity, callBack: (ModelAssetList) -> Unit) {
        if (memeBackgroundList.isNotEmpty()) {
            callBack(memeBackgroundList)
            return
        }
        val repo = AssetsRepository(ServiceGenerator.restApiInterface)
        val assetsVM = AssetsVM(repo)

        // LiveData.observe must be called on the main thread. LOADING is ignored, so the callback
        // runs once for each terminal status the view model posts.
        assetsVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelAssetList) {
                        // The list is sorted once, before caching. Errors and non-list data pass
                        // on the current cached list, which is empty on a first load, and leave it
                        // unchanged.
                        response.sort()
                        memeBackgroundList = response
                    }
                    callBack(memeBackgroundList)
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(memeBackgroundList)
                }
            }
        })
        // load meme backgrounds
        assetsVM.getMemeBackgroundList()
    }

    private var memeTemplates = ArrayList<ModelTemplateInfo>()

    /**
     * Same cache-then-observe flow as the meme backgrounds, but caching the template list of a
     * ModelTemplateSearch response. Calls made before the first response each start their own
     * request, and each success that arrives overwrites the cache.
     */
    fun loadMemeTemplates(activity: ComponentActivity, callBack: (ArrayList<ModelTemplateInfo>) -> Unit) {
        if (memeTemplates.isNotEmpty()) {
            callBack(memeTemplates)
            return
        }
        val restRepo = TemplatesRepository(ServiceGenerator.restApiInterface)
        val templatesVM = TemplatesVM(restRepo)

        templatesVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelTemplateSearch) {
                        // The response's own list becomes the cache, so every later caller shares
                        // that list object.
                        memeTemplates = response.templates
                    }
                    callBack(memeTemplates)
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(memeTemplates)
                }
            }
        })

        templatesVM.getMemeTemplate()
    }

    private var memeTextLayoutTemplates = ArrayList<ModelTemplateInfo>()

    /**
     * Its cache is separate from loadMemeTemplates; this one is filled by a text search for meme
     * text layouts.
     */
    fun loadMemeTextLayoutTemplates(activity: ComponentActivity, callBack: (ArrayList<ModelTemplateInfo>) -> Unit) {
        if (memeTextLayoutTemplates.isNotEmpty()) {
            callBack(memeTextLayoutTemplates)
            return
        }
        val restRepo = TemplatesRepository(ServiceGenerator.restApiInterface)
        val templatesVM = TemplatesVM(restRepo)

        templatesVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelTemplateSearch) {
                        memeTextLayoutTemplates = response.templates
                    }
                    callBack(memeTextLayoutTemplates)
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(memeTextLayoutTemplates)
                }
            }
        })

        templatesVM.searchTemplates("meme text layout")
    }

    private var textTemplates = ArrayList<ModelTemplateInfo>()

    /**
     * Uses its own cache and the text-template request; otherwise it follows the same flow as
     * loadMemeTemplates.
     */
    fun loadTextTemplates(activity: ComponentActivity, callBack: (ArrayList<ModelTemplateInfo>) -> Unit) {
        if (textTemplates.isNotEmpty()) {
            callBack(textTemplates)
            return
        }
        val restRepo = TemplatesRepository(ServiceGenerator.restApiInterface)
        val templatesVM = TemplatesVM(restRepo)

        templatesVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelTemplateSearch) {
                        textTemplates = response.templates
                    }
                    callBack(textTemplates)
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(textTemplates)
                }
            }
        })

        templatesVM.getTextTemplate()
    }
    //</editor-fold>

    //<editor-fold desc="Graphic categories">
    fun graphicCatalogApp(): String = when (PZAppData.appTarget) {
        // The two background-catalog targets, plus EMOJI_MAKER, STICKER_MAKER and ICON_MAKER, have
        // their own graphic catalog; every other target falls back to PIZAP.
        AppTarget.MEME_MAKER, AppTarget.YEET, AppTarget.EMOJI_MAKER, AppTarget.STICKER_MAKER, AppTarget.ICON_MAKER -> PZAppData.appTarget.value
        else -> AppTarget.PIZAP.value
    }

    /**
     * Uncached and lifecycle-bound, like loadBackgroundCategories.
     */
    fun loadGraphicCategories(activity: ComponentActivity, callBack: (ModelAssetCategoryList) -> Unit) {
        activity.lifecycleScope.launch {
            fetchGraphicCategories(callBack, activity)
        }
    }
    //</editor-fold>

    //<editor-fold desc="Emoji Maker">
    private val emojiStickersMap = HashMap<PZEmojiStickerType, ModelAssetList>()

    /**
     * Caches one sorted list per sticker type in emojiStickersMap. Unlike the single-list caches,
     * an error or a non-list response passes a new empty list and stores nothing, so the next call
     * for that type asks the server again.
     */
    fun loadEmojiStickers(stickerType: PZEmojiStickerType, activity: ComponentActivity, callBack: (ModelAssetList) -> Unit) {
        emojiStickersMap[stickerType]?.let {
            callBack(it)
            return
        }
        val repo = AssetsRepository(ServiceGenerator.restApiInterface)
        val assetsVM = AssetsVM(repo)

        assetsVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelAssetList) {
                        response.sort()
                        // An empty successful response is still stored, and because the check is
                        // map presence, that type is not requested again.
                        emojiStickersMap[stickerType] = response
                        callBack(response)
                    }
                    else {
                        callBack(ModelAssetList())
                    }
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(ModelAssetList())
                }
            }
        })
        // load emoji stickers
        val searchQuery = when (stickerType) {
            // The when is an expression over the enum, so adding a PZEmojiStickerType fails to
            // compile until it gets a query here.
            PZEmojiStickerType.HAT -> "emoji hats"
            PZEmojiStickerType.HAIR -> "emoji hair"
            PZEmojiStickerType.BODY -> "emoji body"
            PZEmojiStickerType.EYE -> "emoji eyes"
            PZEmojiStickerType.NOSE -> "emoji nose"
            PZEmojiStickerType.HAND -> "emoji hands"
            PZEmojiStickerType.MOUTH -> "emoji mouth"
            PZEmojiStickerType.PROP -> "emoji props"
        }
        assetsVM.searchGraphics(searchQuery)
    }
    //</editor-fold>

    //<editor-fold desc="Color Drawables">
    private val colorImagesMap = HashMap<ColorImageType, ModelAssetList>()

    /**
     * Same per-key caching as the emoji stickers, keyed by ColorImageType and requested by the
     * type's tag through the background search; empty successful results are cached too.
     */
    fun loadColorImages(imageType: ColorImageType, activity: ComponentActivity, callBack: (ModelAssetList) -> Unit) {
        colorImagesMap[imageType]?.let {
            callBack(it)
            return
        }
        val repo = AssetsRepository(ServiceGenerator.restApiInterface)
        val assetsVM = AssetsVM(repo)

        assetsVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelAssetList) {
                        response.sort()
                        colorImagesMap[imageType] = response
                        callBack(response)
                    }
                    else {
                        callBack(ModelAssetList())
                    }
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(ModelAssetList())
                }
            }
        })
        // load color images
        assetsVM.searchBackgrounds(imageType.tag)
    }
    //</editor-fold>

    //<editor-fold desc="Generative AI">
    private var gAIExamples: ModelAssetList = ModelAssetList()
    private var gAISuggestions: List<String> = ArrayList()

    /**
     * Single-list cache like the meme backgrounds: an empty result leaves the cache empty, so the
     * next call requests again.
     */
    fun loadAIExamples(activity: ComponentActivity, callBack: (ModelAssetList) -> Unit) {
        if (gAIExamples.isNotEmpty()) {
            callBack(gAIExamples)
            return
        }
        val repo = AssetsRepository(ServiceGenerator.restApiInterface)
        val assetsVM = AssetsVM(repo)

        assetsVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelAssetList) {
                        gAIExamples = response
                    }
                    callBack(gAIExamples)
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(gAIExamples)
                }
            }
        })
        // load AI examples
        assetsVM.getAIExamples()
    }

    /**
     * One cached list serves every suggestion tag: once it is filled, any tag gets it back without
     * a request. Captions are taken from a ModelTemplateList response through fetchCaptions.
     */
    fun loadAISuggestions(activity: ComponentActivity, suggestionTag: PZAISuggestionTag, callBack: (List<String>) -> Unit) {
        if (gAISuggestions.isNotEmpty()) {
            callBack(gAISuggestions)
            return
        }
        val repo = AssetsRepository(ServiceGenerator.restApiInterface)
        val assetsVM = AssetsVM(repo)

        assetsVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelTemplateList) {
                        gAISuggestions = response.fetchCaptions()
                    }
                    callBack(gAISuggestions)
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(gAISuggestions)
                }
            }
        })
        // load AI suggestions
        assetsVM.getAISuggestions(suggestionTag.tag)
    }

    /**
     * Per-tag cache of style templates; PZBaseActivity is the lifecycle owner the observer is
     * bound to.
     */
    private val gAIStylesMap = HashMap<PZAIStyleTag, ArrayList<ModelTemplateInfo>>()

    /**
     * Errors and non-template responses pass a new empty list and cache nothing, while an empty
     * successful list is cached for that tag.
     */
    fun loadAIStyles(activity: PZBaseActivity, styleTag: PZAIStyleTag, callBack: (ArrayList<ModelTemplateInfo>) -> Unit) {
        gAIStylesMap[styleTag]?.let {
            callBack(it)
            return
        }
        val repo = AssetsRepository(ServiceGenerator.restApiInterface)
        val assetsVM = AssetsVM(repo)

        assetsVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelTemplateList) {
                        gAIStylesMap[styleTag] = response.templates
                        callBack(response.templates)
                    }
                    else {
                        callBack(ArrayList())
                    }
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(ArrayList())
                }
            }
        })
        // load AI Styles
        assetsVM.getAIStyles(styleTag.tag)
    }
    //</editor-fold>

    //<editor-fold desc="Tag Suggestions">
    private var gImageTagSuggestions: List<String> = ArrayList()

    /**
     * Fill-once caption list like loadAISuggestions, but without a tag.
     */
    fun loadImageTagSuggestions(activity: ComponentActivity, callBack: (List<String>) -> Unit) {
        if (gImageTagSuggestions.isNotEmpty()) {
            callBack(gImageTagSuggestions)
            return
        }
        val repo = AssetsRepository(ServiceGenerator.restApiInterface)
        val assetsVM = AssetsVM(repo)

        assetsVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelTemplateList) {
                        gImageTagSuggestions = response.fetchCaptions()
                    }
                    callBack(gImageTagSuggestions)
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(gImageTagSuggestions)
                }
            }
        })
        // load image search suggestions
        assetsVM.getImageTagSuggestions()
    }

    /**
     * Kept apart from the image suggestions, so each kind is fetched and cached on its own.
     */
    private var gStickerTagSuggestions: List<String> = ArrayList()

    /**
     * Same flow as loadImageTagSuggestions; an empty result leaves the cache empty and the next
     * call requests again.
     */
    fun loadStickerTagSuggestions(activity: ComponentActivity, callBack: (List<String>) -> Unit) {
        if (gStickerTagSuggestions.isNotEmpty()) {
            callBack(gStickerTagSuggestions)
            return
        }
        val repo = AssetsRepository(ServiceGenerator.restApiInterface)
        val assetsVM = AssetsVM(repo)

        assetsVM.restObservableLiveData.observe(activity, Observer { restObservable ->
            when (restObservable.status) {
                ApiStatus.LOADING -> {
                }
                ApiStatus.SUCCESS -> {
                    val response = restObservable.data
                    if (response is ModelTemplateList) {
                        gStickerTagSuggestions = response.fetchCaptions()
                    }
                    callBack(gStickerTagSuggestions)
                }
                ApiStatus.ERROR, ApiStatus.SESSION_EXPIRED -> {
                    callBack(gStickerTagSuggestions)
                }
            }
        })
        // load sticker search suggestions
        assetsVM.getStickerTagSuggestions()
    }
    //</editor-fold>
}

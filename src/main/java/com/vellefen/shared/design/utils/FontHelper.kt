/*
 * Turns template font requests (face, family, CSS weight and style) into Android Typefaces,
 * limited to fonts that an approved-font policy allows and that ship under the assets "fonts"
 * folder. The policy and the bundled-file index are each built lazily under one shared lock and
 * held in volatile fields. Loaded and restyled typefaces sit in two 64-entry LRU caches. A request
 * goes through resolveTemplateTypeface: the policy picks an approved font, the index picks a file
 * for it, then the policy's default family is tried, and last the system default.
 */
package com.vellefen.shared.design.utils

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import android.util.Log
import android.util.LruCache
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object FontHelper {
    private const val TAG = "TemplateFonts"

    const val DEFAULT_SANS_FAMILY = "Liberation Sans"
    const val DEFAULT_SERIF_FAMILY = "Liberation Serif"
    const val DEFAULT_MONO_FAMILY = "Liberation Mono"
    const val DEFAULT_DISPLAY_FAMILY = "Anton"

    /**
     * Stays null while the policy is unloaded or after a failed load, so every later call tries to
     * parse it again.
     */
    @Volatile
    private var fontPolicy: ApprovedFontPolicy? = null

    /**
     * Once built, this is never rebuilt. If the policy was missing at build time, the index holds
     * no fonts for the rest of the process.
     */
    @Volatile
    private var assetIndex: BundledFontIndex? = null

    private val typefaceCache = LruCache<String, Typeface>(64)
    private val styledTypefaceCache = LruCache<String, Typeface>(64)
    private val indexLock = Any()
    /**
     * Holds keys of requests already logged, so each distinct substituted request is logged once.
     */
    private val reportedMissingFonts: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun typefaceWithFontFileName(fileName: String, context: Context): Typeface? {
        return resolveBundledFontAsset(fileName, context)?.typeface
    }

    fun resolveBundledFontAsset(fileName: String, context: Context): BundledFontResolution? {
        // Blank names return null before the policy is touched.
        if (fileName.isBlank()) return null
        val resolution = resolveTemplateTypeface(
            preferredFace = fileName,
            family = null,
            cssWeight = null,
            cssStyle = null,
            context = context,
        )
        // An empty asset name means neither the approved nor the default family produced a file,
        // so callers get null instead of the system default typeface.
        if (resolution.resolvedAssetFileName.isEmpty()) return null
        val requestedAliases = listOf(resolution.resolvedFamilyName)
        // The weight is found by parsing exportWeight again through TemplateFontRequest.from, so
        // it follows the same CSS-weight rules as a fresh request.
        return BundledFontResolution(
            typeface = resolution.typeface,
            assetFileName = resolution.resolvedAssetFileName,
            postScriptName = resolution.resolvedPostScriptName,
            familyName = resolution.resolvedFamilyName,
            familyAliases = requestedAliases,
            weight = TemplateFontRequest.from(
                preferredFace = null,
                family = null,
                cssWeight = resolution.exportWeight,
                cssStyle = null,
            ).weight,
            italic = resolution.exportStyle == "italic",
        )
    }

    /**
     * Both names must reach the same canonical asset file. A missing policy, an unknown face or an
     * unknown file each give false.
     */
    fun fontFaceMatchesAsset(faceName: String, assetFileName: String, context: Context): Boolean {
        val policy = getFontPolicy(context) ?: return false
        val resolved = policy.lookup(faceName)?.font ?: return false
        val asset = policy.metadataForFile(assetFileName) ?: return false
        return resolved.assetFileName == asset.assetFileName
    }

    fun typefaceWithName(fontName: String, context: Context): Typeface? {
        return resolveBundledFontWithName(fontName, context)?.typeface
    }

    fun resolveBundledFontWithName(fontName: String, context: Context): BundledFontResolution? {
        // The name is treated as a preferred face, exactly as a file name would be.
        return resolveBundledFontAsset(fontName, context)
    }

    fun canonicalFontFamily(fileName: String, context: Context): String? {
        val policy = getFontPolicy(context)
        return policy?.metadataForFile(fileName)?.familyName
    }

    fun isApprovedFontAsset(fileName: String, context: Context): Boolean {
        val policy = getFontPolicy(context) ?: return false
        return policy.isApprovedFile(fileName)
    }

    fun resolveTemplateTypeface(
        preferredFace: String?,
        family: String?,
        cssWeight: String?,
        cssStyle: String?,
        context: Context,
    ): TemplateFontResolution {
        val request = TemplateFontRequest.from(preferredFace, family, cssWeight, cssStyle)
        val policy = getFontPolicy(context)
        val approved = policy?.resolve(preferredFace, family, cssWeight, cssStyle)
        // With no policy, or a request the policy rejects, the request is kept, but its face is
        // cleared and its family is forced to the default sans family.
        val canonical = approved?.resolved
            ?: request.copy(preferredFace = "", familyCandidates = listOf(DEFAULT_SANS_FAMILY), requestedFamily = DEFAULT_SANS_FAMILY)
        val assetIndex = getAssetIndex(context)

        // Bundled files are matched only for an approved font, using its family and the canonical
        // weight and italic.
        val match = approved
            ?.let { assetIndex.matchFamilyFace(listOf(it.metadata.familyName), canonical.weight, canonical.italic) }
        var selectedMetadata = match?.metadata

        var typeface = selectedMetadata?.assetFileName?.let { loadTypeface(it, context) }
        var exactFace = match?.exactFamilyFace ?: false

        // The policy's default family is tried only when the policy loaded. Without a policy the
        // typeface stays null and becomes Typeface.DEFAULT below.
        if (typeface == null && policy != null) {
            val defaultFamily = policy.defaultFont().familyName
            val defaultMatch = assetIndex.matchFamilyFace(listOf(defaultFamily), canonical.weight, canonical.italic)
            selectedMetadata = defaultMatch?.metadata
            typeface = selectedMetadata?.assetFileName?.let { loadTypeface(it, context) }
            exactFace = defaultMatch?.exactFamilyFace ?: false
        }

        val selectedFamily = selectedMetadata?.familyName ?: DEFAULT_SANS_FAMILY
        val selectedAsset = selectedMetadata?.assetFileName.orEmpty()
        // This counts as substituted when there was no approval, the approval needs a patch, or
        // the chosen family differs. No selected file also counts, since a null family never
        // equals the approved one.
        val substituted = approved == null || approved.needsPatch ||
            selectedMetadata?.familyName != approved.metadata.familyName
        // The raw inputs are joined as given, so a null part appears as "null" in the key.
        val missingKey = "$preferredFace|$family|$cssWeight|$cssStyle"
        if (substituted && reportedMissingFonts.add(missingKey)) {
            Log.i(TAG, "Project font resolved to approved family '$selectedFamily'")
        }

        var displayTypeface = typeface ?: Typeface.DEFAULT
        // A file that is not an exact face match gets weight and italic applied by
        // Typeface.create. With no file, the cache key uses "android-default" in place of a file
        // name.
        if (!exactFace) {
            displayTypeface = styledTypeface(displayTypeface, selectedAsset.ifEmpty { "android-default" }, canonical)
        }
        return TemplateFontResolution(
            typeface = displayTypeface,
            requestedFamily = request.requestedFamily,
            requestedFace = request.preferredFace,
            // asset file name without its extension
            resolvedFace = selectedAsset.substringBeforeLast('.'),
            resolvedFamilyName = selectedFamily,
            resolvedAssetFileName = selectedAsset,
            resolvedPostScriptName = selectedMetadata?.postScriptName.orEmpty(),
            resolvedFromExactFace = approved?.exactPersistedFace == true && exactFace,
            exportWeight = canonical.exportWeight,
            exportStyle = canonical.exportStyle,
            usedFallback = substituted,
        )
    }

    private fun styledTypeface(
        baseTypeface: Typeface,
        fileName: String,
        request: TemplateFontRequest,
    ): Typeface {
        // For example, "Foo.ttf" with weight 700, italic gives the key "foo.ttf|700|true".
        val cacheKey = "${fileName.lowercase(Locale.ROOT)}|${request.weight}|${request.italic}"
        synchronized(styledTypefaceCache) {
            styledTypefaceCache.get(cacheKey)?.let { return it }
        }
        // Creation runs outside the lock, so concurrent misses may each build a typeface, and the
        // later put replaces the earlier one.
        val typeface = Typeface.create(baseTypeface, request.weight, request.italic)
        synchronized(styledTypefaceCache) {
            styledTypefaceCache.put(cacheKey, typeface)
        }
        return typeface
    }

    private fun loadTypeface(fileName: String, context: Context): Typeface? {
        val policy = getFontPolicy(context)
        // Only files the policy knows are loaded. The name is swapped for the metadata's file
        // name, so different spellings share one cache entry.
        val metadata = policy?.metadataForFile(fileName) ?: return null
        val canonicalFile = metadata.assetFileName
        val cacheKey = canonicalFile.lowercase(Locale.ROOT)
        synchronized(typefaceCache) {
            typefaceCache.get(cacheKey)?.let { return it }
        }

        return try {
            // On failure null is returned and nothing is cached, so the next request tries to load
            // the file again.
            val typeface = Typeface.createFromAsset(context.applicationContext.assets, "fonts/$canonicalFile")
            synchronized(typefaceCache) {
                typefaceCache.put(cacheKey, typeface)
            }
            typeface
        } catch (_: Exception) {
            null
        }
    }

    private fun getFontPolicy(context: Context): ApprovedFontPolicy? {
        // Double-checked locking: the volatile read skips the lock once a policy exists, and the
        // second check inside stops a repeat parse.
        fontPolicy?.let { return it }
        synchronized(indexLock) {
            fontPolicy?.let { return it }
            val policy = try {
                val assetManager = context.applicationContext.assets
                ApprovedFontPolicy.parse(
                    approvedJson = assetManager.readAssetText("font-policy/approved-fonts.json"),
                    aliasesJson = assetManager.readAssetText("font-policy/aliases.json"),
                    defaultsJson = assetManager.readAssetText("font-policy/defaults.json"),
                )
            } catch (error: Exception) {
                // Any missing or unparsable policy file lands here, and every caller then takes
                // its no-policy branch.
                Log.e(TAG, "Approved font policy unavailable; using system default", error)
                null
            }
            fontPolicy = policy
            return policy
        }
    }

    /**
     * Reads the whole asset as UTF-8 and closes the stream afterwards.
     */
    private fun AssetManager.readAssetText(path: String): String =
        open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }

    private fun getAssetIndex(context: Context): BundledFontIndex {
        assetIndex?.let { return it }
        // This shares indexLock with getFontPolicy, which is called inside the lock. Java monitors
        // are reentrant, so taking the lock again there does not block.
        synchronized(indexLock) {
            assetIndex?.let { return it }
            val policy = getFontPolicy(context)
            // A null listing becomes empty, and only file names the policy approves are indexed.
            val assetFiles = context.applicationContext.assets.list("fonts").orEmpty()
                .filter { policy?.isApprovedFile(it) == true }
            val index = BundledFontIndex(policy?.fonts ?: emptyList(), assetFiles)
            assetIndex = index
            return index
        }
    }
}

/*
 * Fills a stock category from JSON, then builds each item's image and thumbnail URLs from separate
 * prefix, digit-count and extension settings, with defaults where keys are absent.
 */
package com.vellefen.shared.design.models

import java.io.Serializable
import java.util.Locale

import org.json.JSONObject

/**
 * A numbered image set on the CDN: item i (1-based) is path + prefix + number + ext. Items after
 * proAfter are pro.
 */
class ModelStockCategory(var cdnPath: String = cdnBaseUrl) : Serializable {
    var name: String = ""
    var path: String = ""
    var thumb: String = ""
    var itemCount: Int = 0
    var proAfter: Int = Int.MAX_VALUE
    var thumbPrefix = "thumb"
    var thumbDigits = 1
    var thumbExt = "jpg"
    var pathPrefix = "img"
    var pathDigits = 1
    var pathExt = "jpg"

    val categoryThumbUrl: String
        get() = cdnPath + path + thumb

    /**
     * Zero-pads to digits when digits is above 1, so number(7, 3) gives 007; with 1 or less, 7
     * stays 7.
     */
    private fun number(ind: Int, digits: Int): String =
        if (digits > 1) String.format(Locale.US, "%0" + digits + "d", ind) else ind.toString()

    /**
     * With path cats/ and the default settings, index 5 gives cdnPath + cats/thumb5.jpg.
     */
    fun getThumbImageUrlAt(ind: Int): String =
        cdnPath + path + thumbPrefix + number(ind, thumbDigits) + "." + thumbExt

    fun getImageUrlAt(ind: Int): String =
        cdnPath + path + pathPrefix + number(ind, pathDigits) + "." + pathExt

    /**
     * With ProAfter 10, indexes 11 and up are pro; the default Int.MAX_VALUE makes none pro.
     */
    fun isProAt(ind: Int): Boolean = ind > proAfter

    fun parseJSON(json: JSONObject) {
        if (json.length() == 0) return
        // CdnPath replaces the constructor's base only when the key is present.
        if (json.has("CdnPath")) cdnPath = json.optString("CdnPath")
        name = json.optString("Name")
        path = json.optString("Path")
        thumb = json.optString("Thumb")
        itemCount = json.optInt("ItemCount")
        proAfter = json.optInt("ProAfter", Int.MAX_VALUE)
        // Absent naming keys keep the current values, so the defaults or earlier parsed values
        // remain.
        thumbPrefix = json.optString("ThumbnailPrefix", thumbPrefix)
        thumbDigits = json.optInt("ThumbnailDigits", thumbDigits)
        thumbExt = json.optString("ThumbnailExt", thumbExt)
        pathPrefix = json.optString("PathPrefix", pathPrefix)
        pathDigits = json.optInt("PathDigits", pathDigits)
        pathExt = json.optString("PathExt", pathExt)
    }

    companion object {
        private const val cdnBaseUrl = "https://cdn.collage-host.example/"
    }
}

/*
 * Parses a JSON catalog of collage categories into a list, builds CDN URLs and ModelCollageInfo
 * objects for each template from its category's naming settings, and reorders the list for
 * different screens. The outer parseJSON creates one inner category for each entry of the "items"
 * array and lets that category parse its own object. A category's URL, rectangle and info methods
 * give meaningful results only after parseJSON has filled its fields. The three reorder methods
 * rank categories by name, break ties by original position and rewrite items in place, so the last
 * one called decides the order.
 */
package com.vellefen.shared.design.models

import android.content.Context

import com.vellefen.shared.R
import com.vellefen.shared.helpers.AppUtils

import java.io.File
import java.io.Serializable
import java.util.Locale

import kotlin.collections.IndexedValue
import kotlin.comparisons.compareBy

import org.json.JSONObject

class ModelCollageList(val cdnPath: String = "https://cdn.collage-host.example/") : Serializable {

    inner class ModelCollageCategory(val cdnPath: String = "https://cdn.collage-host.example/") :
        Serializable {
        var thumb: String = ""
        var path: String = ""
        var name: String = ""
        var hasBackground: Boolean = false
        private var itemCount = 0
        /**
         * Holds the template numbers 1..ItemCount minus any listed in Exclude, and is filled only
         * by parseJSON.
         */
        var itemIndexs: ArrayList<Int> = arrayListOf()
        var nonRectangleIndexs: ArrayList<Int> = arrayListOf()

        var isRectangle: Boolean = false
        var thumbPrefix = "thumb";
        var thumbDigits = 1;
        var thumbExt = "jpg";
        var pathPrefix = "img";
        var pathDigits = 1;
        var pathExt = "svg";

        fun parseJSON(json: JSONObject) {
            // An empty object returns early and leaves every earlier value untouched, including
            // both index lists.
            if (json.length() == 0) return;

            path = json.optString("Path")
            thumb = json.optString("Thumb")
            name = json.optString("Name")
            itemCount = json.optInt("ItemCount")
            // Naming settings change only when their key is present, so absent keys keep the
            // defaults or the values from an earlier parse.
            if (json.has("ThumbnailPrefix")) {
                thumbPrefix = json.optString("ThumbnailPrefix")
            }
            if (json.has("ThumbnailDigits")) {
                thumbDigits = json.optInt("ThumbnailDigits")
            }
            if (json.has("ThumbnailExt")) {
                thumbExt = json.optString("ThumbnailExt")
            }
            if (json.has("PathPrefix")) {
                pathPrefix = json.optString("PathPrefix")
            }
            if (json.has("PathDigits")) {
                pathDigits = json.optInt("PathDigits")
            }
            if (json.has("PathExt")) {
                pathExt = json.optString("PathExt")
            }
            hasBackground = json.optBoolean("HasBackground", false);
            itemIndexs.clear();
            if (itemCount > 0) {
                itemIndexs.addAll(IntRange(1, itemCount))
                if (json.has("Exclude")) {
                    var arrExclude = json.optJSONArray("Exclude")
                    arrExclude?.let {
                        for (i in 0 until it.length()) {
                            var excludeIndex = it.getInt(i)
                            // Removes by value, not by position: ItemCount 5 with Exclude [2]
                            // gives [1, 3, 4, 5]; an excluded number outside the range changes
                            // nothing.
                            itemIndexs.remove(excludeIndex)
                        }
                    }
                }
            }
            // A missing flag reads as false; the nonRectangle numbers act as exceptions to it in
            // isRectangleAt.
            isRectangle = json.optBoolean("isRectangle");
            nonRectangleIndexs.clear();
            if (json.has("nonRectangle")) {
                var arrNonRectangle = json.optJSONArray("nonRectangle")
                arrNonRectangle?.let {
                    for (i in 0 until it.length()) {
                        var nonIndex = it.getInt(i)
                        nonRectangleIndexs.add(nonIndex);
                    }
                }
            }

        }

        fun displayName(context: Context): String {
            // Any name containing "story", in any case, shows the localized tall-category string
            // instead of the name.
            if (name.lowercase(Locale.ROOT).contains("story")) {
                return context.getString(R.string.collage_category_tall)
            }
            return name
        }

        fun getThumbImageUrlWithIndex(ind: Int): String {
            var strNumber = ""
            // Zero-pads the number to thumbDigits: with 3 digits, index 7 gives "007.jpg" and the
            // URL cdnPath + path + "thumb007.jpg"; 1 digit or fewer gives "7.jpg".
            if (thumbDigits > 1) {
                strNumber = String.format(Locale.ROOT, "%0" + thumbDigits + "d", ind)
                strNumber += "." + thumbExt
            } else {
                strNumber = ind.toString() + "." + thumbExt
            }
            return cdnPath + path + thumbPrefix + strNumber
        }

        fun getSVGImageUrlWithIndex(ind: Int): String {
            var strNumber = ""
            // Uses the same padding rule with the path settings, so the defaults give "img7.svg"
            // for index 7.
            if (pathDigits > 1) {
                strNumber = String.format(Locale.ROOT, "%0" + pathDigits + "d", ind)
                strNumber += "." + pathExt
            } else {
                strNumber = ind.toString() + "." + pathExt
            }
            return cdnPath + path + pathPrefix + strNumber
        }

        fun isRectangleAt(ind: Int): Boolean {
            // A listed number overrides the category flag: with isRectangle true and nonRectangle
            // [4], index 4 is false and every other index is true.
            if (nonRectangleIndexs.isNotEmpty() && nonRectangleIndexs.contains(ind)) {
                return false;
            }
            return isRectangle;
        }

        fun createCollageInfoAt(ind: Int, svgFile: File): ModelCollageInfo {
            val svgURL = getSVGImageUrlWithIndex(ind)
            val thumbURL = getThumbImageUrlWithIndex(ind)
            val isCurrRect = isRectangleAt(ind)
            // The key joins name and number, so "Hearts" and 3 give "Hearts3"; src receives the
            // SVG URL and icon the thumbnail URL.
            val key = name + ind
            val strSVG = AppUtils.getStringFromFile(svgFile)
            return ModelCollageInfo(svgURL, thumbURL, key, hasBackground, isCurrRect, strSVG!!)

        }
    }


    var items: ArrayList<ModelCollageCategory> = arrayListOf();


    fun parseJSON(json: JSONObject) {
        // An empty object keeps the current items; otherwise the list is rebuilt, and a missing
        // items array leaves it empty.
        if (json.length() == 0) return;

        items.clear()
        val arrItems = json.optJSONArray("items")
        arrItems?.let {
            for (i in 0 until it.length()) {
                val jsonItem = it.optJSONObject(i);
                val newItem = ModelCollageCategory();
                newItem.parseJSON(jsonItem!!);
                items.add(newItem);
            }
        }

    }

    // Moves categories whose exact name is in the priority list to the front, keeping the original order otherwise
    fun prioritizeCoverStartPageCategories() {
        val priority = listOf("social media cover", "wide")
        val reordered = items.withIndex().sortedWith(
            compareBy<IndexedValue<ModelCollageCategory>>({ iv ->
                val name = iv.value.name.trim().lowercase(Locale.ROOT)
                val idx = priority.indexOf(name)
                // Matching is exact after trim and lowercase: " Wide " ranks 1 and any unmatched
                // name ranks 2, and the index key then keeps unmatched categories in their order.
                if (idx >= 0) idx else priority.size
            }, { iv -> iv.index })
        )
        items.clear()
        reordered.forEach { iv -> items.add(iv.value) }
    }

    fun reorderForPicker() {
        val priority = listOf(
            "square",
            "landscape",
            "portrait",
            "wide",
            "story",
            "facebook cover",
            "shapes",
            "hearts"
        )
        val reordered = items.withIndex().sortedWith(
            Comparator { iv1, iv2 ->
                val p1 = reorderForPickerPriority(priority, iv1.value, iv1.index)
                val p2 = reorderForPickerPriority(priority, iv2.value, iv2.index)
                // Compares rank first and original position second, so categories of equal rank
                // keep their relative order.
                if (p1.first != p2.first) p1.first - p2.first else p1.second - p2.second
            }
        )
        items.clear()
        reordered.forEach { iv -> items.add(iv.value) }
    }

    // Rank of the first keyword contained in the category name (or last if none), paired with the original index
    private fun reorderForPickerPriority(
        priority: List<String>,
        category: ModelCollageCategory,
        index: Int
    ): Pair<Int, Int> {
        val name = category.name.lowercase(Locale.ROOT)
        // Keywords are tried in priority order, so "Wide Story" ranks 3 through "wide" rather than
        // 4 through "story".
        val match = priority.indexOfFirst { keyword ->
            name.contains(keyword)
        }.let { idx -> if (idx < 0) priority.size else idx }
        return Pair(match, index)
    }

    fun reorderForCoverStartPage() {
        val priority = listOf("social media cover", "wide")
        // sortedBy is stable, so this gives the same order as prioritizeCoverStartPageCategories
        // without an explicit index tiebreak.
        val reordered = items.sortedBy { item ->
            val name = item.name.trim().lowercase(Locale.ROOT)
            val idx = priority.indexOf(name)
            if (idx >= 0) idx else priority.size
        }
        items.clear()
        items.addAll(reordered)
    }

}

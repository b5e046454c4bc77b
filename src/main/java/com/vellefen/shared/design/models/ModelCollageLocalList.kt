/*
 * Parses the collage list JSON into items and builds collage info from a downloaded SVG file. Each
 * item's SVG URL is the list's base path followed by the item's own file name.
 */
package com.vellefen.shared.design.models

import com.vellefen.shared.helpers.AppUtils

import java.io.File
import java.io.Serializable

import org.json.JSONObject

/**
 * Start-page collages: thumbnails are bundled with the app, the SVG layouts are downloaded.
 */
class ModelCollageLocalList : Serializable {

    class ModelCollageItem(
        val name: String,
        val thumb: String,
        val svg: String,
        val hasBackground: Boolean,
        val isRectangle: Boolean,
        val basePath: String
    ) : Serializable {
        fun localThumbPath(): String = "collage_templates/$thumb"

        fun getSVGImageUrl(): String = basePath + svg

        /**
         * Reads the whole SVG file into a string; the !! throws NullPointerException if that read
         * gives null.
         */
        fun createCollageInfoAt(svgFile: File): ModelCollageInfo {
            val strSVG = AppUtils.getStringFromFile(svgFile)
            return ModelCollageInfo(getSVGImageUrl(), thumb, name, hasBackground, isRectangle, strSVG!!)
        }
    }

    var items: ArrayList<ModelCollageItem> = arrayListOf()

    fun parseJSON(json: JSONObject) {
        // An empty object returns before clearing, so the current items stay as they were.
        if (json.length() == 0) return
        // The top-level Path becomes every item's base, and the CDN base is used when the key is
        // absent.
        val path = json.optString("Path", cdnBaseUrl)
        items.clear()
        // Items were already cleared, so a missing array leaves the list empty; non-object entries
        // are skipped.
        val arrItems = json.optJSONArray("items") ?: return
        for (i in 0 until arrItems.length()) {
            val item = arrItems.optJSONObject(i) ?: continue
            // Each item's own Path is its SVG file name, later appended to the base; a missing
            // HasBackground or isRectangle reads as false.
            items.add(
                ModelCollageItem(
                    item.optString("Name"),
                    item.optString("Thumb"),
                    item.optString("Path"),
                    item.optBoolean("HasBackground", false),
                    item.optBoolean("isRectangle"),
                    path
                )
            )
        }
    }

    companion object {
        private const val cdnBaseUrl = "https://cdn.collage-host.example/"
    }
}

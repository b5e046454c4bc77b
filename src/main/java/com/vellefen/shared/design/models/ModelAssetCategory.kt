package com.vellefen.shared.design.models

import java.io.Serializable

data class ModelAssetCategory(
    var category: String,
    var name: String,
    private var pizapAssets: ArrayList<ModelAsset>,
    var sequence: Int?,
    var tag: String,
    val photoCount: Int? = null
) : Serializable {
    // Flag to ensure sorting happens only once.
    private var isSorted = false

    // The getter always returns the sorted pizapAssets; the setter only stores its own field.
    var assets: ArrayList<ModelAsset> = ArrayList()
        get() {
            if (!isSorted) {
                // The flag is set before sorting, so the list is sorted once per instance; later
                // changes to pizapAssets are not re-sorted.
                isSorted = true
                if (pizapAssets.size > 1)
                    // Assets with a null sequence sort last, keeping their relative order.
                    pizapAssets.sortBy { it.sequence ?: Int.MAX_VALUE }
            }
            return pizapAssets
        }
}

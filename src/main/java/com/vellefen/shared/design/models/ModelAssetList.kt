/*
 * A list of ModelAsset whose sort reorders the items in place by sequence.
 */
package com.vellefen.shared.design.models

class ModelAssetList : ArrayList<ModelAsset>() {
    fun sort() {
        if (size > 1) {
            // Items with a null sequence go last.
            sortBy { it.sequence ?: Int.MAX_VALUE }
        }
    }
}

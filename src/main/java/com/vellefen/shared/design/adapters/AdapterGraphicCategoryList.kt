package com.vellefen.shared.design.adapters

import com.vellefen.shared.design.models.ModelAssetCategoryList

/**
 * Sticker categories: like the background rows, but with square stickers.
 */
class AdapterGraphicCategoryList(list: ModelAssetCategoryList) :
    AdapterBackgroundCategoryList(list, isFixedItemSize = true)

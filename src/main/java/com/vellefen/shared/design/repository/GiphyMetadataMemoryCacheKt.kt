/*
 * Rebuilds a ModelGiphy field by field for the memory cache, keeping ids, titles, types, sticker
 * flags, image sizes and URLs, pagination and meta. Nullable strings pass through orEmpty, so a
 * snapshot carries no null text in those fields.
 */
@file:JvmName("GiphyMetadataMemoryCacheKt")

package com.vellefen.shared.design.repository

import com.vellefen.shared.design.models.ModelGiphy

internal fun ModelGiphy.metadataSnapshot(): ModelGiphy {
    return ModelGiphy(
        gifs = gifs.map { item ->
            ModelGiphy.GiphyItem(
                id = item.id.orEmpty(),
                images = ModelGiphy.GiphyItem.Images(
                    fixedHeight = item.images.fixedHeight.metadataSnapshot(),
                    original = item.images.original.metadataSnapshot()
                ),
                isSticker = item.isSticker,
                title = item.title.orEmpty(),
                type = item.type.orEmpty()
            )
        },
        pagination = pagination.copy(),
        meta = meta?.let {
            // A null meta stays null, and status is kept as is.
            ModelGiphy.Meta(
                status = it.status,
                message = it.message.orEmpty(),
                responseId = it.responseId.orEmpty()
            )
        }
    )
}

/**
 * This is applied to both the fixedHeight and original renditions, so a null width or mp4 in
 * either comes back empty.
 */
private fun ModelGiphy.GiphyItem.Images.GIFImageInfo.metadataSnapshot(): ModelGiphy.GiphyItem.Images.GIFImageInfo {
    return ModelGiphy.GiphyItem.Images.GIFImageInfo(
        height = height.orEmpty(),
        mp4 = mp4.orEmpty(),
        url = url.orEmpty(),
        width = width.orEmpty()
    )
}

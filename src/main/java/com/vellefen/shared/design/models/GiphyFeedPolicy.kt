package com.vellefen.shared.design.models

import com.vellefen.shared.design.utils.AppTarget
import com.vellefen.shared.helpers.PZAppConfig

object GiphyFeedPolicy {
    fun isTemplateSourceEnabled(appTarget: AppTarget?): Boolean =
        PZAppConfig.isGifEditingEnabled() &&
            appTarget != AppTarget.ICON_MAKER && appTarget != AppTarget.EMOJI_MAKER

    /**
     * Stock and web sources have no tab of their own on the template screen; they open the
     * backgrounds tab.
     */
    fun canonicalTemplateSource(type: DesignSourceType): DesignSourceType = when (type) {
        DesignSourceType.NONE -> DesignSourceType.TEMPLATE
        DesignSourceType.STOCK_IMAGE, DesignSourceType.WEB_IMAGE -> DesignSourceType.PIZAP
        else -> type
    }

    /**
     * Null when the page was empty or the last one.
     */
    fun nextOffset(pagination: ModelGiphy.Pagination?): Int? {
        val page = pagination ?: return null
        if (page.count <= 0) return null
        val next = page.offset + page.count
        return if (next < page.totalCount) next else null
    }

    fun originalGifUrl(item: ModelGiphy.GiphyItem?): String =
        item?.images?.original?.url.orEmpty()
}

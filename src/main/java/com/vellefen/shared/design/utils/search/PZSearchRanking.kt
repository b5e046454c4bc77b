/*
 * Filters templates and assets against a search query, dropping duplicates and items that don't
 * match, and orders the rest by relevance. Each ranker walks its input once, builds the searchable
 * strings for each item, asks the query for a score, and wraps each match in a RankedItem with its
 * score, sequence and input position. sortRanked orders these by score (highest first), then by
 * sequence, then by original index. An empty query returns the input unchanged.
 */
package com.vellefen.shared.design.utils.search

import com.vellefen.shared.design.models.ModelAsset
import com.vellefen.shared.design.models.ModelAssetList
import com.vellefen.shared.design.models.ModelTemplateInfo

object PZSearchRanking {
    fun rankTemplates(
        templates: List<ModelTemplateInfo>,
        query: PZSearchQuery,
    ): ArrayList<ModelTemplateInfo> {
        // With an empty query, deduplication and scoring are skipped, so duplicates and items with
        // blank keys are returned as well.
        if (query.isEmpty) return ArrayList(templates)

        val seen = HashSet<String>()
        val ranked = ArrayList<RankedItem<ModelTemplateInfo>>()

        templates.forEachIndexed { index, template ->
            val dedupeKey = template.imageName.ifEmpty { template.src }
            // The dedupe key falls back from imageName to src. A template with both empty is
            // skipped, and only the first template with a given key is kept, because HashSet.add
            // returns false for repeats.
            if (dedupeKey.isEmpty() || !seen.add(dedupeKey)) return@forEachIndexed

            val caption = template.caption ?: ""
            val searchableStrings = buildList {
                if (caption.isNotEmpty()) add(caption)
                add("template")
                addAll(template.tags)
            }
            // A null score means no match, so the template is dropped.
            val baseScore = query.relevanceScore(searchableStrings) ?: return@forEachIndexed
            // Templates whose caption alone matches the query rank higher.
            val captionBoost = if (
                caption.isNotEmpty() && query.relevanceScore(listOf(caption)) != null
            ) {
                750
            } else {
                0
            }

            // A missing sequence becomes Int.MAX_VALUE, so unsequenced items follow sequenced ones
            // of equal score. Index settles any remaining tie by input order.
            ranked += RankedItem(
                item = template,
                score = baseScore + captionBoost,
                sequence = template.sequence ?: Int.MAX_VALUE,
                index = index,
            )
        }

        return sortRanked(ranked)
    }

    fun rankAssets(
        assets: List<ModelAsset>,
        query: PZSearchQuery,
    ): ModelAssetList {
        if (query.isEmpty) return ModelAssetList().also { it.addAll(assets) }

        val seen = HashSet<String>()
        val ranked = ArrayList<RankedItem<ModelAsset>>()

        // Assets are deduplicated on url alone, with no fallback key.
        assets.forEachIndexed { index, asset ->
            if (asset.url.isEmpty() || !seen.add(asset.url)) return@forEachIndexed

            val searchableStrings = buildList {
                if (asset.type.isNotEmpty()) add(asset.type)
                asset.tags?.let { addAll(it) }
            }
            val score = query.relevanceScore(searchableStrings) ?: return@forEachIndexed

            ranked += RankedItem(
                item = asset,
                score = score,
                sequence = asset.sequence ?: Int.MAX_VALUE,
                index = index,
            )
        }

        return ModelAssetList().apply {
            addAll(sortRanked(ranked))
        }
    }

    private fun <T> sortRanked(ranked: List<RankedItem<T>>): ArrayList<T> {
        return ArrayList(
            ranked.sortedWith(
                compareByDescending<RankedItem<T>> { it.score }
                    .thenBy { it.sequence }
                    .thenBy { it.index },
            ).map { it.item },
        )
    }

    private data class RankedItem<T>(
        val item: T,
        val score: Int,
        val sequence: Int,
        val index: Int,
    )
}

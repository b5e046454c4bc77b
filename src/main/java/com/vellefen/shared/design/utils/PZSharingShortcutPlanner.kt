/*
 * Turns recent stickers and favorite AI creations into a ranked, capped list of share-shortcut
 * models. The two factory functions build candidates whose keys carry their source, and plan drops
 * blank entries, orders them, keeps one per file path and assigns ranks. Every model id gets a
 * shared prefix, so isManagedId can tell these shortcuts apart from others.
 */
package com.vellefen.shared.design.utils

object PZSharingShortcutPlanner {

    const val MAX_SHORTCUTS = 4
    const val SHARE_CATEGORY =
        "com.vellefen.shared.sharingshortcut.image"

    private const val ID_PREFIX = "pz_share_"

    enum class Source {
        RECENT_STICKER,
        FAVORITE_CREATION,
    }

    data class Candidate(
        val key: String, // "sticker_<id>" | "ai_<id>"
        val filePath: String,
        val createdAt: Long,
        val source: Source,
    )

    data class Model(
        val id: String,
        val filePath: String,
        val rank: Int,
        val source: Source,
        val categories: Set<String>,
    )

    fun recentStickerCandidate(
        id: Int,
        filePath: String,
        createdAt: Long,
    ): Candidate =
        Candidate(
            key = "sticker_$id",
            filePath = filePath,
            createdAt = createdAt,
            source = Source.RECENT_STICKER,
        )

    /**
     * The numeric id doubles as the creation time, and a non-numeric id gets 0, which sorts it
     * after every other favorite.
     */
    fun favoriteCreationCandidate(
        id: String,
        filePath: String,
    ): Candidate =
        Candidate(
            key = "ai_$id",
            filePath = filePath,
            createdAt = id.toLongOrNull() ?: 0L,
            source = Source.FAVORITE_CREATION,
        )

    fun isManagedId(id: String): Boolean = id.startsWith(ID_PREFIX)

    fun plan(
        candidates: List<Candidate>,
        maxShortcuts: Int = MAX_SHORTCUTS,
    ): List<Model> {
        /**
         * A zero or negative limit yields no models rather than an error.
         */
        if (maxShortcuts <= 0) return emptyList()
        /**
         * Stickers sort before favorites, newest first within each group, and distinctBy keeps the
         * first entry for a path. Example: sticker A (time 5, path p), sticker C (time 7),
         * favorite B (time 9, path p) sort as C, A, B; B is dropped as a duplicate of p, giving C
         * rank 0 and A rank 1.
         */
        return candidates.asSequence()
            .filter { it.filePath.isNotBlank() && it.key.isNotBlank() }
            .sortedWith(
                compareBy<Candidate> { it.source.ordinal }
                    .thenByDescending { it.createdAt },
            )
            .distinctBy { it.filePath }
            .take(maxShortcuts)
            .mapIndexed { index, it ->
                Model(
                    id = ID_PREFIX + it.key,
                    filePath = it.filePath,
                    rank = index,
                    source = it.source,
                    categories = setOf(SHARE_CATEGORY),
                )
            }
            .toList()
    }
}

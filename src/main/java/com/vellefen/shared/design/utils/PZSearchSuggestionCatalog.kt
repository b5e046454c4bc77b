/*
 * Supplies bundled suggestion terms for each search scope and merges them behind terms the caller
 * supplies. terms maps each scope constant from PZSearchHistory to a fixed list: stock images and
 * backgrounds share the image list, the all scope joins every list, and an unknown scope gets
 * nothing. merging walks the preferred terms first, then the bundled ones, cleaning each and
 * keeping only the first text for each normalized key. Preferred entries therefore win over
 * bundled duplicates, and the order of first appearance is kept.
 */
package com.vellefen.shared.design.utils

import com.vellefen.shared.design.utils.search.PZSearchQuery

/** Bundled fallback suggestion terms by scope. */
object PZSearchSuggestionCatalog {
    private val templateTerms = listOf(
        "Instagram post", "Instagram story", "Facebook post", "Facebook cover",
        "YouTube thumbnail", "YouTube banner", "TikTok post", "Pinterest pin",
        "social media post", "birthday card", "birthday invitation", "wedding invitation",
        "graduation announcement", "baby shower invitation", "party invitation",
        "thank you card", "holiday card", "Christmas card", "Valentine's Day card",
        "flyer", "business flyer", "event flyer", "sale flyer", "poster",
        "collage", "photo collage", "meme", "logo", "business card",
        "resume", "menu", "calendar", "certificate", "school", "back to school",
        "sports", "travel", "food", "real estate", "beauty", "fitness",
    )

    private val imageTerms = listOf(
        "love", "wallpaper", "business", "family", "office", "beach",
        "coffee", "dog", "car", "people", "nature", "money",
        "birthday", "pets", "cats", "sports", "sunset", "sky",
        "ocean", "mountains", "flowers", "food", "travel", "city",
        "technology", "fitness", "patterns", "textures", "art",
    )

    private val stickerTerms = listOf(
        "cat", "dog", "memes", "reaction", "arrow", "speech bubble",
        "star", "crown", "birthday", "love", "music", "gaming",
        "school", "fashion", "funny", "smile", "sparkle", "frame",
        "text", "emoji", "cute", "kawaii", "flowers", "hearts",
        "animals", "food", "travel", "sports", "party",
    )

    private val gifTerms = listOf(
        "funny", "reaction", "happy", "excited", "thank you", "love",
        "birthday", "celebration", "applause", "wow", "yes", "no",
        "hello", "good morning", "good night", "dance", "laughing",
        "crying", "angry", "confused", "cute", "cats", "dogs",
    )

    fun terms(scope: String): List<String> = when (scope) {
        PZSearchHistory.SCOPE_TEMPLATES -> templateTerms
        PZSearchHistory.SCOPE_STOCK_IMAGES,
        PZSearchHistory.SCOPE_BACKGROUNDS,
        -> imageTerms
        PZSearchHistory.SCOPE_STICKERS -> stickerTerms
        PZSearchHistory.SCOPE_GIFS -> gifTerms
        PZSearchHistory.SCOPE_ALL ->
            templateTerms + imageTerms + stickerTerms + gifTerms
        else -> emptyList()
    }

    fun merging(preferred: List<String>, scope: String): List<String> {
        val seen = mutableSetOf<String>()
        val result = mutableListOf<String>()
        // Example: preferred ["sunset"] with the stockImages scope puts "sunset" first, and the
        // bundled "sunset" later has the same key, so it is skipped and appears once.
        for (text in preferred + terms(scope)) {
            val clean = PZSearchQuery.cleanedText(text)
            // Text that cleans to empty is dropped before it can take a key in the seen set.
            if (clean.isEmpty()) continue
            if (seen.add(PZSearchQuery.normalizedKey(clean))) result.add(clean)
        }
        return result
    }
}

/*
 * Classifies a URL string by its prefix into where its data comes from.
 */
package com.vellefen.shared.model

enum class PZUrlType {
    LOCAL, REMOTE, SVG_DATA, NONE;

    companion object {
        @JvmStatic
        fun dataUrlType(url: String?): PZUrlType = when {
            url.isNullOrEmpty() -> NONE
            url.startsWith("data:image/svg+xml") -> SVG_DATA
            url.startsWith("http://") || url.startsWith("https://") -> REMOTE
            url.startsWith("data/") -> LOCAL
            else -> NONE
        }
    }
}

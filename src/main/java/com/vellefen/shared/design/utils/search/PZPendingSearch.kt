/*
 * A singleton that stores one pending search word so it can be read once.
 */
package com.vellefen.shared.design.utils.search

object PZPendingSearch {
    var pendingSearchWord: String? = null

    fun consume(): String? {
        val value = pendingSearchWord
        // Once cleared, a repeat call returns null until the word is assigned again.
        pendingSearchWord = null
        return value
    }
}

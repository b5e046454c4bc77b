/*
 * Merges account and Play flags. For example, with only playAiPro true, isAiPro and isPro are true
 * and isOnlyPro is false.
 */
package com.vellefen.shared.session

data class ProEntitlementState(
    val accountPro: Boolean = false,
    val playPro: Boolean = false,
    val playAiPro: Boolean = false,
    val accountAiPro: Boolean = false,
) {
    val isPro: Boolean
        get() = accountPro || playPro || isAiPro

    val isOnlyPro: Boolean
        get() = accountPro || playPro

    val isAiPro: Boolean
        get() = accountAiPro || playAiPro
}

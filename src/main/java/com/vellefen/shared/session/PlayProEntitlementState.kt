/*
 * Holds the two Play entitlement flags, both false by default.
 */
package com.vellefen.shared.session

data class PlayProEntitlementState(
    val playPro: Boolean = false,
    val playAiPro: Boolean = false
)

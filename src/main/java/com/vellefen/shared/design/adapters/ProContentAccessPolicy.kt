package com.vellefen.shared.design.adapters

/**
 * Decides whether a PRO-only row needs an upgrade.
 * - [isProUser]: PRO access; optional [isAlwaysFree] opts specific rows out.
 */
object ProContentAccessPolicy {
    /**
     * True only for PRO content seen by a non-PRO user, unless that row is marked always free.
     */
    fun requiresUpgrade(
        isProContent: Boolean,
        isProUser: Boolean,
        isAlwaysFree: Boolean = false
    ): Boolean = isProContent && !isProUser && !isAlwaysFree
}

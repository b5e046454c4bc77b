/*
 * Synchronized set of granted cloud purposes plus an epoch counter; reset clears the grants and
 * increments the epoch, so a grant tagged with an older epoch is refused.
 */
package com.vellefen.shared.privacy

class CloudSessionPermissions {

    private var epoch = 0L
    private val granted = mutableSetOf<CloudPurpose>()

    @Synchronized
    fun currentEpoch(): Long = epoch

    @Synchronized
    fun isCurrentEpoch(expected: Long): Boolean = epoch == expected

    @Synchronized
    fun allowed(purpose: CloudPurpose): Boolean = purpose in granted

    @Synchronized
    fun grant(purpose: CloudPurpose, expectedEpoch: Long = currentEpoch()): Boolean {
        if (epoch != expectedEpoch) return false
        granted += purpose
        return true
    }

    @Synchronized
    fun reset() {
        epoch++
        granted.clear()
    }
}

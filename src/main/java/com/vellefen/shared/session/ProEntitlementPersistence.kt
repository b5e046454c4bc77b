/*
 * Contract for loading and saving both Play entitlement flags together.
 */
package com.vellefen.shared.session

interface ProEntitlementPersistence {
    fun load(): PlayProEntitlementState
    fun write(state: PlayProEntitlementState)
}

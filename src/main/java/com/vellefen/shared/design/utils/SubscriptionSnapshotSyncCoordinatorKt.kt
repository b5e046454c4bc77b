/*
 * Pure helpers for entitlement sync: they merge newly observed purchases into the current Play Pro
 * state, find configured product ids the store did not return, and classify an expected product
 * during pending-purchase recovery.
 */
@file:JvmName("SubscriptionSnapshotSyncCoordinatorKt")

package com.vellefen.shared.design.utils

import com.vellefen.shared.session.PlayProEntitlementState
import com.vellefen.shared.session.resolvePlayProEntitlements

internal fun mergePlayProEntitlementDelta(
    current: PlayProEntitlementState,
    purchasedProductIds: Collection<String>,
    regularProProductIds: Collection<String>,
    aiProProductIds: Collection<String>,
): PlayProEntitlementState {
    val observed =
        resolvePlayProEntitlements(
            purchasedProductIds = purchasedProductIds,
            regularProProductIds = regularProProductIds,
            aiProProductIds = aiProProductIds,
        )

    // Flags are OR-ed, so a delta can grant an entitlement but never revoke one.
    return PlayProEntitlementState(
        playPro = current.playPro || observed.playPro,
        playAiPro = current.playAiPro || observed.playAiPro,
    )
}

/**
 * The result keeps the configured order and drops duplicate ids through the LinkedHashSet.
 */
internal fun missingConfiguredProductIds(
    configuredProductIds: Collection<String>,
    fetchedProductIds: Collection<String>,
): Set<String> = configuredProductIds.filterNotTo(LinkedHashSet(), fetchedProductIds::contains)

internal fun classifyPendingPurchaseRecovery(
    expectedProductId: String,
    purchasedProductIds: Collection<String>,
    presentProductIds: Collection<String>,
): PendingPurchaseRecoveryState =
    when {
        // Purchased is checked first, so an id found in both collections counts as PURCHASED.
        expectedProductId in purchasedProductIds -> PendingPurchaseRecoveryState.PURCHASED
        expectedProductId in presentProductIds -> PendingPurchaseRecoveryState.PENDING
        else -> PendingPurchaseRecoveryState.ABSENT
    }

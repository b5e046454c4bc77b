/*
 * Runs at most one entitlement snapshot query at a time and keeps stale results from being
 * applied. Each request sets a queued flag, and the private starter hands out a token only when
 * starting is allowed and nothing is in flight. The caller reports back through finishQuery or
 * queryLaunchFailed. A generation counter is bumped whenever state changes under a running query,
 * and a result applies only if its captured generation still matches. While a purchase is pending,
 * plain snapshots wait and only an explicit recovery query can start.
 */
package com.vellefen.shared.design.utils

internal class SubscriptionSnapshotSyncCoordinator {
    /**
     * Each query captures this value when it starts, and finishQuery applies the result only if
     * the value is unchanged, so bumping it discards any result still running.
     */
    private var entitlementGeneration = 0L
    /**
     * Set by beginPurchase and cleared by finishPurchase or a successful recovery; while it is
     * non-null, startQueuedQueryIfPossible refuses non-recovery queries.
     */
    private var pendingPurchaseGeneration: Long? = null
    private var pendingRecoveryQueued = false
    private var snapshotQueued = false
    private var inFlightQuery: QueryAttempt? = null
    private var nextQueryToken = 0L

    fun requestSnapshot(canStartQuery: Boolean): QueryToken? = synchronized(this) {
        if (inFlightQuery == null) {
            snapshotQueued = true
            return startQueuedQueryIfPossible(canStartQuery)
        }
        // Invalidate the result of the query that is already running.
        if (!snapshotQueued) {
            // Only the first request during a flight bumps, because later ones find snapshotQueued
            // already set and one rerun serves them all.
            entitlementGeneration += 1
        }
        snapshotQueued = true
        null
    }

    fun requestPendingPurchaseRecoverySnapshot(canStartQuery: Boolean): QueryToken? =
        synchronized(this) {
            if (pendingPurchaseGeneration == null) {
                return requestSnapshot(canStartQuery)
            }
            if (inFlightQuery != null) {
                if (!snapshotQueued) {
                    entitlementGeneration += 1
                }
                snapshotQueued = true
                pendingRecoveryQueued = true
                return null
            }
            snapshotQueued = true
            pendingRecoveryQueued = true
            startQueuedQueryIfPossible(canStartQuery)
        }

    /**
     * Example: generation 4 becomes 5 and pending becomes 5; a running query captured 4, so its
     * result will not apply, and the queued rerun waits for a recovery request or
     * finishPurchase(5).
     */
    @Synchronized
    fun beginPurchase(): Long {
        entitlementGeneration += 1
        pendingPurchaseGeneration = entitlementGeneration
        pendingRecoveryQueued = false
        if (inFlightQuery != null) {
            snapshotQueued = true
        }
        return entitlementGeneration
    }

    @Synchronized
    fun purchaseUpdateReceived(canStartQuery: Boolean): QueryToken? {
        // With a purchase pending, a plain update bumps only when the running query is a recovery
        // attempt, which it then invalidates.
        if (pendingPurchaseGeneration == null || inFlightQuery?.recoversPendingPurchase == true) {
            entitlementGeneration += 1
        }
        snapshotQueued = true
        return startQueuedQueryIfPossible(canStartQuery)
    }

    @Synchronized
    fun finishPurchase(generation: Long, canStartQuery: Boolean): QueryToken? {
        // A generation from an earlier purchase is ignored so that it cannot clear a newer pending
        // purchase.
        if (pendingPurchaseGeneration != generation) return null
        pendingPurchaseGeneration = null
        pendingRecoveryQueued = false
        snapshotQueued = true
        return startQueuedQueryIfPossible(canStartQuery)
    }

    @Synchronized
    fun connectionAvailable(): QueryToken? = startQueuedQueryIfPossible(canStartQuery = true)

    @Synchronized
    fun finishQuery(
        token: QueryToken,
        querySucceeded: Boolean,
        canStartQuery: Boolean,
    ): QueryCompletion {
        val query = inFlightQuery
        // QueryToken does not override equals, so this is an identity check and only the exact
        // token handed out matches.
        if (query?.token != token) {
            return QueryCompletion(
                completedActiveQuery = false,
                shouldApplySnapshot = false,
                nextQuery = null,
                recoveredPendingPurchaseGeneration = null,
                wasPendingPurchaseRecovery = false,
            )
        }
        inFlightQuery = null

        val completedPendingRecovery =
            query.recoversPendingPurchase &&
                query.pendingPurchaseGeneration != null &&
                query.pendingPurchaseGeneration == pendingPurchaseGeneration
        // Recovery counts only if it succeeded and nothing bumped the generation meanwhile, for
        // example captured 5 and still 5.
        val recoveredPendingPurchaseGeneration =
            query.pendingPurchaseGeneration?.takeIf {
                querySucceeded &&
                    completedPendingRecovery &&
                    query.entitlementGeneration == entitlementGeneration
            }
        // Clearing the pending purchase here lets canApply below pass for this same query.
        if (recoveredPendingPurchaseGeneration != null) {
            pendingPurchaseGeneration = null
            pendingRecoveryQueued = false
        } else if (!querySucceeded && completedPendingRecovery) {
            snapshotQueued = true
            pendingRecoveryQueued = true
        }
        // An unapplied result requeues a snapshot so that a fresh query follows when allowed.
        val canApply =
            pendingPurchaseGeneration == null &&
                query.entitlementGeneration == entitlementGeneration
        if (!canApply) {
            snapshotQueued = true
        }

        return QueryCompletion(
            completedActiveQuery = true,
            shouldApplySnapshot = querySucceeded && canApply,
            nextQuery = startQueuedQueryIfPossible(canStartQuery),
            recoveredPendingPurchaseGeneration = recoveredPendingPurchaseGeneration,
            wasPendingPurchaseRecovery = completedPendingRecovery,
        )
    }

    @Synchronized
    fun queryLaunchFailed(token: QueryToken): Boolean {
        val query = inFlightQuery
        if (query?.token != token) return false
        inFlightQuery = null
        snapshotQueued = true
        val failedPendingRecovery =
            query.recoversPendingPurchase &&
                query.pendingPurchaseGeneration != null &&
                query.pendingPurchaseGeneration == pendingPurchaseGeneration
        if (failedPendingRecovery) pendingRecoveryQueued = true
        return failedPendingRecovery
    }

    private fun startQueuedQueryIfPossible(canStartQuery: Boolean): QueryToken? {
        if (!snapshotQueued || !canStartQuery || inFlightQuery != null) return null
        // While a purchase is pending, only a queued recovery query may start.
        val pendingRecoveryGeneration = pendingPurchaseGeneration
        val recoveryIsReady = pendingRecoveryGeneration != null && pendingRecoveryQueued
        // snapshotQueued stays set, so the held snapshot starts after finishPurchase or a recovery
        // request.
        if (pendingRecoveryGeneration != null && !recoveryIsReady) {
            return null
        }

        snapshotQueued = false
        if (recoveryIsReady) pendingRecoveryQueued = false
        // Tokens are numbered from 1, one per started query.
        val token = QueryToken(++nextQueryToken)
        // The recovery fields are filled only for a recovery attempt, so finishQuery can tell
        // recovery from a plain snapshot.
        inFlightQuery =
            QueryAttempt(
                token = token,
                entitlementGeneration = entitlementGeneration,
                recoversPendingPurchase = recoveryIsReady,
                pendingPurchaseGeneration = pendingRecoveryGeneration.takeIf { recoveryIsReady },
            )
        return token
    }

    class QueryToken(internal val value: Long)

    data class QueryCompletion(
        val completedActiveQuery: Boolean,
        val shouldApplySnapshot: Boolean,
        val nextQuery: QueryToken?,
        val recoveredPendingPurchaseGeneration: Long?,
        val wasPendingPurchaseRecovery: Boolean,
    )

    private data class QueryAttempt(
        val token: QueryToken,
        val entitlementGeneration: Long,
        val recoversPendingPurchase: Boolean,
        val pendingPurchaseGeneration: Long?,
    )
}

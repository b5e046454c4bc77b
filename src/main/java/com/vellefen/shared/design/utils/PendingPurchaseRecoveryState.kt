/*
 * Three purchase states, declared in order: PURCHASED, PENDING and ABSENT.
 */
package com.vellefen.shared.design.utils

enum class PendingPurchaseRecoveryState {
    PURCHASED,
    PENDING,
    ABSENT,
}

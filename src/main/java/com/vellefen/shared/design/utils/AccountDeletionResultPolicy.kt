package com.vellefen.shared.design.utils

/**
 * A 202 reply means the server took the request but has not deleted the account yet.
 */
object AccountDeletionResultPolicy {
    fun outcome(success: Boolean, httpCode: Int?): AccountDeletionOutcome = when {
        !success -> AccountDeletionOutcome.FAILED
        httpCode == 202 -> AccountDeletionOutcome.ACCEPTED
        else -> AccountDeletionOutcome.COMPLETED
    }
}

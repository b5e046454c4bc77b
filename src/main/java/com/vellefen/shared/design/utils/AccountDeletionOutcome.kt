/*
 * Result kinds given by AccountDeletionResultPolicy; ACCEPTED stands for a 202 reply.
 */
package com.vellefen.shared.design.utils

enum class AccountDeletionOutcome {
    COMPLETED,
    ACCEPTED,
    FAILED
}

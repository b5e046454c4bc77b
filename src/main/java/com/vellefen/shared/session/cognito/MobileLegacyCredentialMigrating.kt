/*
 * Abstracts a migration step that reports its result as a MobileLegacyCredentialMigrationOutcome.
 */
package com.vellefen.shared.session.cognito

interface MobileLegacyCredentialMigrating {
    fun migrateIfNeeded(): MobileLegacyCredentialMigrationOutcome
}

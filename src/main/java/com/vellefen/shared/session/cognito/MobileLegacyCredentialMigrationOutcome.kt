/*
 * Results that a legacy credential migration attempt reports to its caller.
 */
package com.vellefen.shared.session.cognito

enum class MobileLegacyCredentialMigrationOutcome {
    NOTHING_TO_MIGRATE,
    MIGRATED,
    SECURE_COPY_CONFIRMED,
    PLAINTEXT_RETAINED,
    CONFLICT,
    CORRUPT_SECURE_RECORD
}

/*
 * Moves legacy credentials from a plaintext source into a secure vault and reports what happened.
 * migrateIfNeeded reads both stores. If the vault is empty, it copies the plaintext in through
 * copyAndVerify. If the vault already holds credentials, it checks that the two agree before
 * asking the source to clear its copy. Disagreement gives CONFLICT, and a failed write, reload or
 * clear gives PLAINTEXT_RETAINED.
 */
package com.vellefen.shared.session.cognito

class MobileLegacyCredentialMigrationCoordinator(
    private val source: PlaintextLegacyCredentialSource,
    private val vault: MobileLegacyCredentialVault
) : MobileLegacyCredentialMigrating {

    override fun migrateIfNeeded(): MobileLegacyCredentialMigrationOutcome {
        val plaintext = source.load()
        // A corrupt vault record wins even when plaintext exists, so nothing is written to either
        // store.
        return when (val secure = vault.load()) {
            MobileLegacyCredentialLoadResult.Corrupt ->
                MobileLegacyCredentialMigrationOutcome.CORRUPT_SECURE_RECORD

            MobileLegacyCredentialLoadResult.Empty ->
                plaintext?.let(::copyAndVerify)
                    ?: MobileLegacyCredentialMigrationOutcome.NOTHING_TO_MIGRATE

            is MobileLegacyCredentialLoadResult.Loaded -> when {
                // The vault holds credentials and no plaintext is left, so the secure copy alone
                // counts as confirmed.
                plaintext == null ->
                    MobileLegacyCredentialMigrationOutcome.SECURE_COPY_CONFIRMED

                !secure.credentials.matches(plaintext) ->
                    MobileLegacyCredentialMigrationOutcome.CONFLICT

                source.clearIfMatches(plaintext) ->
                    MobileLegacyCredentialMigrationOutcome.SECURE_COPY_CONFIRMED

                else ->
                    MobileLegacyCredentialMigrationOutcome.PLAINTEXT_RETAINED
            }
        }
    }

    private fun copyAndVerify(
        plaintext: MobileLegacyCredentials
    ): MobileLegacyCredentialMigrationOutcome {
        try {
            vault.replace(plaintext)
        } catch (_: Exception) {
            return MobileLegacyCredentialMigrationOutcome.PLAINTEXT_RETAINED
        }

        // Reloads after the write, so success rests on what the vault returns and not only on
        // replace not throwing.
        val secure = vault.load() as? MobileLegacyCredentialLoadResult.Loaded
            ?: return MobileLegacyCredentialMigrationOutcome.PLAINTEXT_RETAINED
        if (!secure.credentials.matches(plaintext)) {
            return MobileLegacyCredentialMigrationOutcome.CONFLICT
        }

        return if (source.clearIfMatches(plaintext)) {
            MobileLegacyCredentialMigrationOutcome.MIGRATED
        } else {
            MobileLegacyCredentialMigrationOutcome.PLAINTEXT_RETAINED
        }
    }
}

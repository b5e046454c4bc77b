/*
 * Wraps a session coordinator in CognitoMobileAuthSessionAdapter, with a different gate on each
 * path. The tester path checks the internal-tester gate, then builds through the runtime factory.
 * The release path checks the feature gate, runs legacy credential migration, and only then builds
 * the coordinator. The servicing path checks only the application id. A path that is gated off
 * returns null, while a release-path migration or build failure throws.
 */
package com.vellefen.shared.session.cognito

/** Centralizes release gating for mobile Cognito/legacy session integration. */
object MobileAuthIntegrationFactory {
    fun makeCognitoSession(
        applicationId: String,
        remoteEnabled: Boolean,
        internalTestToken: String?,
        configuration: MobileCognitoConfiguration,
        backend: MobileCognitoSessionBackend,
        vault: MobileCognitoCredentialVaulting,
    ): CognitoMobileAuthSessionAdapter? {
        // The tester gate has already passed, so remoteEnabled and compiledIn are passed to the
        // runtime factory as true rather than taken from the caller.
        if (!MobileCognitoInternalTesterGate.isEnabled(applicationId, remoteEnabled, internalTestToken)) return null
        val coordinator = MobileCognitoRuntimeFactory.make(
            applicationId = applicationId,
            remoteEnabled = true,
            compiledIn = true,
            configuration = configuration,
            backend = backend,
            vault = vault,
        ) ?: return null
        return CognitoMobileAuthSessionAdapter(coordinator)
    }

    // Host app only: builds a servicing-only Cognito session that bypasses
    // the feature gates and uses the coordinator's default dependencies.
    fun makeServicingCognitoSession(
        applicationId: String,
        configuration: MobileCognitoConfiguration,
        backend: MobileCognitoSessionBackend,
        vault: MobileCognitoCredentialVaulting,
    ): CognitoMobileAuthSessionAdapter? {
        // Any other application id yields null; no feature flag is consulted here.
        if (applicationId != "com.vellefen.pizap") return null
        return CognitoMobileAuthSessionAdapter(
            MobileCognitoSessionCoordinator(configuration, backend, vault),
        )
    }

    @Throws(MobileAuthIntegrationException::class)
    fun makeReleaseCognitoSession(
        applicationId: String,
        remoteEnabled: Boolean,
        compiledIn: Boolean = true,
        configuration: MobileCognitoConfiguration,
        backend: MobileCognitoSessionBackend,
        vault: MobileCognitoCredentialVaulting,
        legacyMigrationFactory: () -> MobileLegacyCredentialMigrating,
    ): CognitoMobileAuthSessionAdapter? {
        if (!MobileCognitoFeatureGate.isEnabled(applicationId, remoteEnabled, compiledIn)) return null
        // Each call creates a new migrator. Any exception from creating it or migrating becomes
        // LEGACY_CREDENTIAL_MIGRATION_FAILED, and the original cause is not kept.
        val migrationOutcome = try {
            legacyMigrationFactory().migrateIfNeeded()
        } catch (_: Exception) {
            throw MobileAuthIntegrationException(MobileAuthIntegrationError.LEGACY_CREDENTIAL_MIGRATION_FAILED)
        }
        // Only these three outcomes let the build continue; any other outcome throws before a
        // coordinator exists.
        if (
            migrationOutcome != MobileLegacyCredentialMigrationOutcome.NOTHING_TO_MIGRATE &&
            migrationOutcome != MobileLegacyCredentialMigrationOutcome.MIGRATED &&
            migrationOutcome != MobileLegacyCredentialMigrationOutcome.SECURE_COPY_CONFIRMED
        ) {
            throw MobileAuthIntegrationException(MobileAuthIntegrationError.LEGACY_CREDENTIAL_MIGRATION_FAILED)
        }
        // Migration has already run by this point, and a null coordinator is reported with the
        // migration error code.
        val coordinator = MobileCognitoRuntimeFactory.make(
            applicationId = applicationId,
            remoteEnabled = remoteEnabled,
            compiledIn = compiledIn,
            configuration = configuration,
            backend = backend,
            vault = vault,
        ) ?: throw MobileAuthIntegrationException(MobileAuthIntegrationError.LEGACY_CREDENTIAL_MIGRATION_FAILED)
        return CognitoMobileAuthSessionAdapter(coordinator)
    }
}

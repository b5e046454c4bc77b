/*
 * Wires legacy credential migration for the release Cognito session. create connects the plaintext
 * SharedPreferences source to a vault stored through the keystore-encrypted blob store. That store
 * uses its own preference file and key alias, apart from the store's defaults.
 * makeReleaseCognitoSession renames and forwards its arguments and supplies create as a deferred
 * lambda.
 */
package com.vellefen.shared.session.cognito

import android.content.Context

object AndroidLegacyCredentialMigrationFactory {
    const val SECURE_PREFERENCES_NAME = "pizap_mobile_auth_legacy_secure"
    const val KEY_ALIAS = "pizap.mobile_auth.legacy_credentials.v1"

    fun create(context: Context): MobileLegacyCredentialMigrationCoordinator =
        MobileLegacyCredentialMigrationCoordinator(
            source = SharedPreferencesPlaintextLegacyCredentialSource(context),
            vault = MobileLegacyCredentialVault(
                AndroidKeystoreEncryptedCredentialBlobStore(
                    context = context,
                    preferencesName = SECURE_PREFERENCES_NAME,
                    keyAlias = KEY_ALIAS
                )
            )
        )

    fun makeReleaseCognitoSession(
        context: Context,
        androidPlayPackageName: String,
        isRemoteAuthEnabled: Boolean,
        configuration: MobileCognitoConfiguration,
        backend: MobileCognitoSessionBackend,
        vault: MobileCognitoCredentialVaulting
    ): CognitoMobileAuthSessionAdapter? = MobileAuthIntegrationFactory.makeReleaseCognitoSession(
        applicationId = androidPlayPackageName,
        remoteEnabled = isRemoteAuthEnabled,
        configuration = configuration,
        backend = backend,
        vault = vault,
        legacyMigrationFactory = { create(context.applicationContext) }
    )
}

/*
 * Builds a session coordinator from the given configuration, backend and vault only when the
 * feature gate allows this application, and otherwise returns null, so callers must handle that
 * case.
 */
package com.vellefen.shared.session.cognito

object MobileCognitoRuntimeFactory {
    fun make(
        applicationId: String,
        remoteEnabled: Boolean,
        compiledIn: Boolean = true,
        configuration: MobileCognitoConfiguration,
        backend: MobileCognitoSessionBackend,
        vault: MobileCognitoCredentialVaulting,
    ): MobileCognitoSessionCoordinator? {
        if (!MobileCognitoFeatureGate.isEnabled(applicationId, remoteEnabled, compiledIn)) return null
        return MobileCognitoSessionCoordinator(configuration, backend, vault)
    }
}

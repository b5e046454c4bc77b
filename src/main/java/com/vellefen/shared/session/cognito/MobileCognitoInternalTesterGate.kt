package com.vellefen.shared.session.cognito

/**
 * Gate for the internal Cognito tester mode. The tester path is disabled in this build,
 * so only the primary feature gate applies.
 */
object MobileCognitoInternalTesterGate {
    const val INTERNAL_TEST_TOKEN: String = "pizap-mobile-cognito-internal-v1"

    /**
     * Gives the same result as MobileCognitoFeatureGate.isEnabled with its compiled-in default.
     */
    fun isEnabled(
        applicationId: String,
        remoteEnabled: Boolean,
        internalTestToken: String?,
    ): Boolean =
        MobileCognitoFeatureGate.isEnabled(applicationId, remoteEnabled)
}

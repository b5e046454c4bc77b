package com.vellefen.shared.session.cognito

/**
 * Enabled only for the primary application id, when compiled in and enabled remotely.
 */
object MobileCognitoFeatureGate {
    const val COMPILED_IN = true
    const val PRIMARY_APPLICATION_ID = "com.vellefen.pizap"
    const val REMOTE_CONFIG_KEY = "mobile_cognito_password_android"

    /**
     * All three must hold; compiledIn is a parameter so callers can override the constant.
     */
    fun isEnabled(
        applicationId: String,
        remoteEnabled: Boolean,
        compiledIn: Boolean = COMPILED_IN,
    ): Boolean =
        applicationId == PRIMARY_APPLICATION_ID && compiledIn && remoteEnabled
}

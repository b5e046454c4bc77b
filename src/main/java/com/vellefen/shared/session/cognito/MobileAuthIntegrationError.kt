/*
 * Reasons a mobile auth integration step fails, carried by MobileAuthIntegrationException.
 */
package com.vellefen.shared.session.cognito

enum class MobileAuthIntegrationError {
    NO_SESSION,
    UNTRUSTED_API_ENDPOINT,
    LEGACY_CREDENTIAL_MIGRATION_FAILED,
}

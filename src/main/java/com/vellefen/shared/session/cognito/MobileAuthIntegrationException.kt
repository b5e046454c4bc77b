/*
 * Exception wrapping a MobileAuthIntegrationError; its message is that constant's name.
 */
package com.vellefen.shared.session.cognito

class MobileAuthIntegrationException(
    val reason: MobileAuthIntegrationError,
) : Exception(reason.name)

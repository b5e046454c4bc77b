/*
 * Origin of a live session's credentials; it has no signed-out value.
 */
package com.vellefen.shared.session.cognito

enum class MobileAuthSessionSource {
    LEGACY_PASSWORD,
    LEGACY_SOCIAL,
    COGNITO_PASSWORD,
}

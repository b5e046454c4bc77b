/*
 * Defines a fixed set of three provider constants, one being PASSWORD.
 */
package com.vellefen.shared.user.social_login

enum class SocialAuthProvider {
    GOOGLE,
    FACEBOOK,
    PASSWORD,
}

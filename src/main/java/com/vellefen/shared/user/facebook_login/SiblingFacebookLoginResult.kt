/*
 * Outcome of one Facebook login attempt; Success carries the user access token and masks it in
 * toString.
 */
package com.vellefen.shared.user.facebook_login

sealed class SiblingFacebookLoginResult {
    class Success(val userAccessToken: String) : SiblingFacebookLoginResult() {
        override fun toString(): String = "SiblingFacebookLoginResult.Success([REDACTED])"
    }

    data object Cancelled : SiblingFacebookLoginResult()

    data object Failure : SiblingFacebookLoginResult()
}

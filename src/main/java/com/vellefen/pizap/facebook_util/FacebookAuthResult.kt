/*
 * The result of a Facebook sign-in: success with the provider token, which toString hides;
 * cancellation; or an error carrying display text.
 */
package com.vellefen.pizap.facebook_util

sealed class FacebookAuthResult {
    class OnSuccess(val providerProof: String) : FacebookAuthResult() {
        override fun toString(): String = "FacebookAuthResult.OnSuccess([REDACTED])"
    }

    object OnCancelled : FacebookAuthResult()
    class OnError(val uiText: UiText) : FacebookAuthResult()
}

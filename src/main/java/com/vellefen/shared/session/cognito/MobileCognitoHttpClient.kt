/*
 * Suspending abstraction that sends a Cognito HTTP request and returns its response.
 */
package com.vellefen.shared.session.cognito

interface MobileCognitoHttpClient {
    suspend fun execute(request: MobileCognitoHttpRequest): MobileCognitoHttpResponse
}

/*
 * Either Success carrying a value, or Unauthorized, which holds nothing and fits any Value type.
 */
package com.vellefen.shared.session.cognito

sealed interface MobileCognitoAuthenticatedResult<out Value> {
    class Success<Value>(val value: Value) : MobileCognitoAuthenticatedResult<Value>
    data object Unauthorized : MobileCognitoAuthenticatedResult<Nothing>
}

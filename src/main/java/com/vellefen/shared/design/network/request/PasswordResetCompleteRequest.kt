/*
 * Finishes a reset with the reset's handle, its code and the new password.
 */
package com.vellefen.shared.design.network.request

data class PasswordResetCompleteRequest(
    val handle: String,
    val code: String,
    val password: String
)

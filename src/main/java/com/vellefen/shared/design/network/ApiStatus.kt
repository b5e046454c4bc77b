/*
 * Lists four status values: loading, success, error and an expired session.
 */
package com.vellefen.shared.design.network

enum class ApiStatus
{
    LOADING,
    SUCCESS,
    ERROR,
    SESSION_EXPIRED
}

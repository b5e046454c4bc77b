/*
 * A minimal contract to store, load and remove one string record.
 */
package com.vellefen.shared.session.cognito

interface EncryptedCredentialBlobStore {
    fun read(): String?
    fun write(value: String)
    fun clear()
}

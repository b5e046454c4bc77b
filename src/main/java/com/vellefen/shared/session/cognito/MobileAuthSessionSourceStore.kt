/*
 * Storage for the persisted session source; read may return null.
 */
package com.vellefen.shared.session.cognito

internal interface MobileAuthSessionSourceStore {
    fun read(): MobileAuthPersistedSessionSource?
    fun write(source: MobileAuthPersistedSessionSource)
}

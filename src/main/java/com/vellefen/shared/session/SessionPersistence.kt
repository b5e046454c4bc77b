/*
 * Loads and stores the whole UserSessionState at once.
 */
package com.vellefen.shared.session

interface SessionPersistence {
    fun load(): UserSessionState
    fun write(state: UserSessionState)
}

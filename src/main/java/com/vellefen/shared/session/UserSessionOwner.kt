/*
 * Keeps one session state in a StateFlow: tokens, the user as Gson JSON, and a pro flag. The state
 * is loaded from SessionPersistence at construction, and every later change is written back
 * through replaceLocked before it is published. All later writes run under stateLock, so
 * persistence and the flow see the same sequence of states. A generation counter moves on
 * credential changes. Callers can take a CredentialSnapshot, work outside the lock, then commit a
 * token or clear the session only if nothing changed in between.
 */
package com.vellefen.shared.session

import com.vellefen.shared.design.models.ModelUserInfo
import com.google.gson.Gson
import com.google.gson.JsonParseException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class UserSessionOwner
    @Inject
    constructor(
        private val persistence: SessionPersistence,
    ) {
        private val stateLock = Any()
        // Must stay above _state, because initializers run top to bottom and sanitize reads gson
        // while _state is built.
        private val gson = Gson()

        // Incremented on every credential change so that checks made against an older snapshot fail.
        private var credentialGeneration = 0L

        // A stored user JSON that no longer decodes is blanked and rewritten here, before any
        // collector sees the first value.
        private val _state = MutableStateFlow(sanitize(persistence.load()))
        val state: StateFlow<UserSessionState> = _state.asStateFlow()

        val accessToken: String get() = _state.value.accessToken

        val authorizationToken: String get() = _state.value.authorizationToken

        // The JSON is decoded on each access. The result is null when no user is stored or parsing
        // fails.
        val userInfo: ModelUserInfo? get() = decodeUser(_state.value.userInfoJson)

        val userIsPro: Boolean get() = _state.value.userIsPro

        // Derived from the decoded JSON, unlike userIsPro, which is stored as its own field.
        val userIsAiPro: Boolean get() = userInfo?.isAIPro == true

        fun setAccessToken(
            token: String,
            invalidateAuthorization: Boolean,
        ) {
            synchronized(stateLock) {
                // The generation moves even if the token is unchanged, so every earlier snapshot
                // becomes stale.
                credentialGeneration++
                val current = _state.value
                replaceLocked(
                    current.copy(
                        accessToken = token,
                        authorizationToken = if (invalidateAuthorization) "" else current.authorizationToken,
                    ),
                )
            }
        }

        fun setAuthorizationToken(token: String) {
            synchronized(stateLock) {
                val current = _state.value
                // Setting the same token does nothing: no generation bump and no write, so pending
                // snapshots stay valid.
                if (current.authorizationToken == token) return
                credentialGeneration++
                replaceLocked(current.copy(authorizationToken = token))
            }
        }

        fun saveUserInfo(user: ModelUserInfo?) {
            // Not a credential change, so the generation is left alone. A null user stores "" and
            // userIsPro false.
            mutate {
                it.copy(
                    userInfoJson = user?.let { data -> gson.toJson(data) }.orEmpty(),
                    userIsPro = user?.isPRO == true,
                )
            }
        }

        fun publishAuthenticatedSession(
            accessToken: String,
            authorizationToken: String,
            user: ModelUserInfo,
        ) {
            // Checks and JSON encoding run before the lock, so a bad argument throws without
            // touching state.
            require(accessToken.isNotBlank()) { "Access token must not be blank" }
            require(authorizationToken.isNotBlank()) { "Authorization token must not be blank" }
            require(user.userName.isNotBlank()) { "Authenticated username must not be blank" }
            val userInfoJson = gson.toJson(user)
            synchronized(stateLock) {
                // The whole state is replaced rather than copied, so no field from the previous
                // session survives.
                credentialGeneration++
                replaceLocked(
                    UserSessionState(
                        accessToken = accessToken,
                        authorizationToken = authorizationToken,
                        userInfoJson = userInfoJson,
                        userIsPro = user.isPRO,
                    ),
                )
            }
        }

        fun clearSession() {
            synchronized(stateLock) {
                credentialGeneration++
                replaceLocked(UserSessionState())
            }
        }

        // Tokens and generation are read under one lock, so all three belong to the same state.
        internal fun credentialSnapshot(): CredentialSnapshot =
            synchronized(stateLock) {
                val current = _state.value
                CredentialSnapshot(
                    accessToken = current.accessToken,
                    authorizationToken = current.authorizationToken,
                    generation = credentialGeneration,
                )
            }

        internal fun storeAuthorizationTokenIfCurrent(
            expectedAccessToken: String,
            expectedGeneration: Long,
            token: String,
        ): Boolean {
            // An empty token is refused at once, returning false without locking.
            if (token.isEmpty()) return false
            return synchronized(stateLock) {
                val current = _state.value
                // This succeeds only if no credential change happened and no authorization token
                // is set yet. For example, a snapshot is taken at generation 5 and setAccessToken
                // then moves it to 6, so this returns false and the token is dropped.
                val isCurrent =
                    credentialGeneration == expectedGeneration &&
                        current.accessToken == expectedAccessToken &&
                        current.authorizationToken.isEmpty()
                if (isCurrent) {
                    credentialGeneration++
                    replaceLocked(current.copy(authorizationToken = token))
                }
                isCurrent
            }
        }

        internal fun clearSessionIfCurrent(expected: CredentialSnapshot): Long? =
            synchronized(stateLock) {
                val current = _state.value
                val isCurrent =
                    credentialGeneration == expected.generation &&
                        current.accessToken == expected.accessToken &&
                        current.authorizationToken == expected.authorizationToken
                // Returns null when stale. On success it returns the new generation, which the
                // caller can later pass to isSignedOutAtGeneration.
                if (!isCurrent) return null
                credentialGeneration++
                replaceLocked(UserSessionState())
                credentialGeneration
            }

        internal fun isSignedOutAtGeneration(expectedGeneration: Long): Boolean =
            synchronized(stateLock) {
                // True only if no credential change followed that generation and both tokens are
                // still empty.
                credentialGeneration == expectedGeneration &&
                    _state.value.accessToken.isEmpty() &&
                    _state.value.authorizationToken.isEmpty()
            }

        // For non-credential edits, and it never bumps the generation.
        private fun mutate(transform: (UserSessionState) -> UserSessionState) {
            synchronized(stateLock) {
                replaceLocked(transform(_state.value))
            }
        }

        private fun replaceLocked(state: UserSessionState) {
            // The state is written before it is published. If write throws, the flow keeps the old
            // value.
            persistence.write(state)
            _state.value = state
        }

        // Drops stored user JSON that can no longer be decoded and persists the cleaned state.
        private fun sanitize(state: UserSessionState): UserSessionState {
            if (state.userInfoJson.isEmpty() || decodeUser(state.userInfoJson) != null) return state
            return state.copy(userInfoJson = "").also(persistence::write)
        }

        private fun decodeUser(json: String): ModelUserInfo? {
            if (json.isEmpty()) return null
            return try {
                gson.fromJson(json, ModelUserInfo::class.java)
            } catch (_: JsonParseException) {
                // Parse errors and Gson state errors both map to null, so a bad stored value reads
                // as no user.
                null
            } catch (_: IllegalStateException) {
                null
            }
        }

        data class CredentialSnapshot(
            val accessToken: String,
            val authorizationToken: String,
            val generation: Long,
        ) {
            /**
             * Token values stay out of logs and string templates, and only the generation is
             * printed.
             */
            override fun toString(): String =
                "CredentialSnapshot(generation=$generation, credentials=[REDACTED])"
        }
    }

/*
 * Runs a mobile sign-in session: authorization-code login, restoring and refreshing stored
 * credentials, authenticated requests with one retry, and logout. Each operation captures
 * lifecycleEpoch at its start and re-checks it under sessionLock before changing state or writing
 * the vault. Logout and terminateSession increment the epoch, so older operations then fail with
 * NO_SESSION or leave state alone. Tokens from the backend pass through makeCredentials, which
 * checks that the user name agrees across every source before commitCredentials stores the result.
 * A vault write or clear that throws moves the session to TERMINAL_FAILURE.
 */
package com.vellefen.shared.session.cognito

import java.net.URI
import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * The default scope uses a SupervisorJob, so one failed refresh task does not cancel the scope for
 * later refreshes.
 */
class MobileCognitoSessionCoordinator(
    private val configuration: MobileCognitoConfiguration,
    private val backend: MobileCognitoSessionBackend,
    private val vault: MobileCognitoCredentialVaulting,
    private val authorizationAttempts: MobileCognitoAuthorizationAttemptStore = MobileCognitoAuthorizationAttemptStore(),
    private val backgroundScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    /**
     * Monitor for the synchronized blocks that read or change lifecycleEpoch, refreshTask and
     * compound updates of currentState.
     */
    private val sessionLock = Any()

    // Bumped on logout and session termination so in-flight operations can tell they were superseded.
    private var lifecycleEpoch: Long = 0L

    /**
     * Volatile so that state() can read it without taking sessionLock.
     */
    @Volatile
    private var currentState: MobileCognitoSessionState = MobileCognitoSessionState.SIGNED_OUT

    /**
     * The shared in-flight refresh. Logout and terminateSession cancel it, and its completion
     * handler clears it.
     */
    private var refreshTask: Deferred<MobileCognitoCredentials>? = null

    fun state(): MobileCognitoSessionState = currentState

    @Throws(MobileCognitoSessionException::class)
    fun restore(): MobileCognitoSessionState {
        synchronized(sessionLock) {
            // Loads the stored record to set the initial state.
            currentState = when (vault.load()) {
                MobileCognitoCredentialLoadResult.Empty -> MobileCognitoSessionState.SIGNED_OUT
                is MobileCognitoCredentialLoadResult.Loaded -> MobileCognitoSessionState.SIGNED_IN
                MobileCognitoCredentialLoadResult.Corrupt -> {
                    // Set here because the throw skips the assignment to currentState on the
                    // enclosing `when`.
                    currentState = MobileCognitoSessionState.TERMINAL_FAILURE
                    throw MobileCognitoSessionException(MobileCognitoSessionError.CORRUPT_CREDENTIAL_RECORD)
                }
            }
            return currentState
        }
    }

    @Throws(MobileCognitoAuthorizationException::class, NoSuchAlgorithmException::class)
    fun prepareAuthorization(
        nowEpochSeconds: Long,
        randomSource: MobileCognitoRandomSource = MobileCognitoSecureRandomSource(),
    ): MobileCognitoAuthorizationAttempt {
        val attempt = authorizationAttempts.begin(nowEpochSeconds, randomSource)
        return try {
            // If building the request parameters from the new attempt throws, the stored attempt
            // is cancelled and state returns to SIGNED_OUT before the error is rethrown.
            configuration.authorizationRequestParameters(
                attempt.state,
                attempt.nonce,
                attempt.codeChallenge,
            )
            currentState = MobileCognitoSessionState.AUTHORIZATION_PENDING
            attempt
        } catch (error: Exception) {
            authorizationAttempts.cancel()
            currentState = MobileCognitoSessionState.SIGNED_OUT
            throw error
        }
    }

    fun cancelAuthorization() {
        authorizationAttempts.cancel()
        // Only a pending login falls back to SIGNED_OUT. A signed-in session keeps its state when
        // a stale attempt is cancelled.
        if (currentState == MobileCognitoSessionState.AUTHORIZATION_PENDING) {
            currentState = MobileCognitoSessionState.SIGNED_OUT
        }
    }

    suspend fun completeAuthorization(
        callbackUri: URI,
        appVersion: String,
        nowEpochSeconds: Long,
    ): MobileCognitoCredentials {
        // Throws NO_SESSION while a logout holds SIGNING_OUT. Otherwise it returns the epoch that
        // later steps compare against.
        val operationEpoch = activeLifecycleEpoch()
        val authorizationCode = try {
            authorizationAttempts.consume(
                callbackUri = callbackUri,
                configuration = configuration,
                nowEpochSeconds = nowEpochSeconds,
            )
        } catch (error: Exception) {
            // A rejected callback resets state only if no logout or termination has happened since
            // the start.
            updateStateIfCurrent(operationEpoch, MobileCognitoSessionState.SIGNED_OUT)
            throw error
        }
        // Throws NO_SESSION if the epoch moved while the callback was being consumed.
        requireCurrentAndUpdateState(operationEpoch, MobileCognitoSessionState.ESTABLISHING)
        return try {
            val tokens = backend.exchangeAuthorizationCode(authorizationCode, nowEpochSeconds)
            val credentials = makeCredentials(
                tokens = tokens,
                prior = null,
                expectedNonce = authorizationCode.attempt.nonce,
                appVersion = appVersion,
                nowEpochSeconds = nowEpochSeconds,
            )
            commitCredentials(credentials, operationEpoch)
            credentials
        } catch (error: Exception) {
            // TERMINAL_FAILURE, set by commitCredentials when the vault write fails, is kept
            // instead of being overwritten with SIGNED_OUT.
            if (isLifecycleCurrent(operationEpoch)) {
                synchronized(sessionLock) {
                    if (currentState != MobileCognitoSessionState.TERMINAL_FAILURE) {
                        currentState = MobileCognitoSessionState.SIGNED_OUT
                    }
                }
            }
            throw error
        }
    }

    suspend fun credentials(
        appVersion: String,
        nowEpochSeconds: Long,
        forceRefresh: Boolean = false,
    ): MobileCognitoCredentials {
        val operationEpoch = activeLifecycleEpoch()
        // The vault is read on every call, so a cleared or replaced record is seen at once.
        val credentials = when (val loadResult = vault.load()) {
            MobileCognitoCredentialLoadResult.Empty -> {
                updateStateIfCurrent(operationEpoch, MobileCognitoSessionState.SIGNED_OUT)
                throw MobileCognitoSessionException(MobileCognitoSessionError.NO_SESSION)
            }
            MobileCognitoCredentialLoadResult.Corrupt -> {
                updateStateIfCurrent(operationEpoch, MobileCognitoSessionState.TERMINAL_FAILURE)
                throw MobileCognitoSessionException(MobileCognitoSessionError.CORRUPT_CREDENTIAL_RECORD)
            }
            is MobileCognitoCredentialLoadResult.Loaded -> loadResult.credentials
        }
        // Forced refreshes come from performAuthenticatedRequest after a first Unauthorized
        // result.
        if (forceRefresh || credentials.accessTokenNeedsRefresh(nowEpochSeconds)) {
            return refreshCredentials(credentials, appVersion, nowEpochSeconds, operationEpoch)
        }
        requireCurrentAndUpdateState(operationEpoch, MobileCognitoSessionState.SIGNED_IN)
        return credentials
    }

    @Throws(MobileCognitoSessionException::class)
    suspend fun <Value> performAuthenticatedRequest(
        appVersion: String,
        nowEpochSeconds: Long,
        operation: suspend (accessToken: String) -> MobileCognitoAuthenticatedResult<Value>,
    ): Value {
        // The operation runs at most twice. Exceptions it throws propagate unchanged, and only an
        // Unauthorized result triggers the retry.
        val firstCredentials = credentials(appVersion, nowEpochSeconds)
        when (val firstAttempt = operation(firstCredentials.accessToken)) {
            is MobileCognitoAuthenticatedResult.Success -> return firstAttempt.value
            MobileCognitoAuthenticatedResult.Unauthorized -> Unit
        }
        val refreshedCredentials = credentials(appVersion, nowEpochSeconds, forceRefresh = true)
        when (val secondAttempt = operation(refreshedCredentials.accessToken)) {
            is MobileCognitoAuthenticatedResult.Success -> return secondAttempt.value
            MobileCognitoAuthenticatedResult.Unauthorized -> {
                // Two Unauthorized results in a row end the session. The vault is cleared and the
                // epoch bumped before the error is thrown.
                terminateSession()
                throw MobileCognitoSessionException(MobileCognitoSessionError.UNAUTHORIZED_AFTER_REFRESH)
            }
        }
    }

    suspend fun logout(): MobileCognitoLogoutOutcome {
        authorizationAttempts.cancel()
        return try {
            // Everything local happens inside one lock. The epoch bump makes in-flight operations
            // fail at their next check. The record is loaded before clear() so its refresh token
            // can still be revoked.
            val credentialsToRevoke = synchronized(sessionLock) {
                lifecycleEpoch += 1L
                currentState = MobileCognitoSessionState.SIGNING_OUT
                refreshTask?.cancel()
                refreshTask = null
                val loadResult = vault.load()
                vault.clear()
                currentState = MobileCognitoSessionState.SIGNED_OUT
                (loadResult as? MobileCognitoCredentialLoadResult.Loaded)?.credentials
            }
            val refreshToken = credentialsToRevoke?.refreshToken
            if (refreshToken == null) {
                // Also reached when the record was empty or corrupt, because no refresh token is
                // available then.
                MobileCognitoLogoutOutcome.CLEARED_LOCALLY
            } else {
                try {
                    // Revocation runs outside the lock. If it fails, logout still succeeds locally
                    // because the vault is already cleared.
                    backend.revoke(refreshToken)
                    MobileCognitoLogoutOutcome.REVOKED_AND_CLEARED
                } catch (_: Exception) {
                    MobileCognitoLogoutOutcome.CLEARED_LOCALLY
                }
            }
        } catch (_: Exception) {
            // Reached when vault.load() or vault.clear() throws inside the locked block.
            synchronized(sessionLock) {
                currentState = MobileCognitoSessionState.TERMINAL_FAILURE
            }
            MobileCognitoLogoutOutcome.SECURE_STORE_FAILURE
        }
    }

    private suspend fun refreshCredentials(
        current: MobileCognitoCredentials,
        appVersion: String,
        nowEpochSeconds: Long,
        operationEpoch: Long,
    ): MobileCognitoCredentials {
        // Concurrent callers share a single in-flight refresh.
        val activeTask = synchronized(sessionLock) {
            // Checking the epoch under the lock stops a new refresh from starting after logout has
            // bumped it.
            requireCurrentLifecycle(operationEpoch)
            // An existing task is reused even though it was started with another caller's
            // `current`. Every concurrent caller receives that task's result.
            refreshTask ?: backgroundScope.async {
                executeRefresh(current, appVersion, nowEpochSeconds, operationEpoch)
            }.also { task ->
                refreshTask = task
                // The identity check keeps a newer task in place if an older, cancelled task
                // completes after the newer one was installed.
                task.invokeOnCompletion {
                    synchronized(sessionLock) {
                        if (refreshTask === task) refreshTask = null
                    }
                }
            }
        }
        // Every waiter receives the task's failure too. A task cancelled by logout throws a
        // cancellation exception here.
        return activeTask.await()
    }

    private suspend fun executeRefresh(
        current: MobileCognitoCredentials,
        appVersion: String,
        nowEpochSeconds: Long,
        operationEpoch: Long,
    ): MobileCognitoCredentials {
        requireCurrentAndUpdateState(operationEpoch, MobileCognitoSessionState.REFRESHING)
        return try {
            // On a refresh response, prior supplies any id or refresh token the server omits.
            val tokens = backend.refresh(current.refreshToken, nowEpochSeconds)
            val refreshed = makeCredentials(
                tokens = tokens,
                prior = current,
                expectedNonce = null,
                appVersion = appVersion,
                nowEpochSeconds = nowEpochSeconds,
            )
            commitCredentials(refreshed, operationEpoch)
            refreshed
        } catch (error: Exception) {
            // Terminal errors clear the vault and end in SIGNED_OUT, or TERMINAL_FAILURE if
            // clearing fails. Other errors put the session back in SIGNED_IN so the stored
            // credentials stay usable. Example: commitCredentials throws SECURE_STORE_FAILURE,
            // which is not terminal, so the else branch runs, and its guard keeps the
            // TERMINAL_FAILURE already set.
            if (isLifecycleCurrent(operationEpoch)) {
                if (isTerminalRefreshError(error)) {
                    synchronized(sessionLock) {
                        // Checked again because the epoch could change between isLifecycleCurrent
                        // and taking the lock.
                        if (lifecycleEpoch == operationEpoch) {
                            currentState = try {
                                vault.clear()
                                MobileCognitoSessionState.SIGNED_OUT
                            } catch (_: Exception) {
                                MobileCognitoSessionState.TERMINAL_FAILURE
                            }
                        }
                    }
                } else {
                    synchronized(sessionLock) {
                        if (lifecycleEpoch == operationEpoch &&
                            currentState != MobileCognitoSessionState.TERMINAL_FAILURE
                        ) {
                            currentState = MobileCognitoSessionState.SIGNED_IN
                        }
                    }
                }
            }
            throw error
        }
    }

    private suspend fun makeCredentials(
        tokens: MobileCognitoOAuthTokens,
        prior: MobileCognitoCredentials?,
        expectedNonce: String?,
        appVersion: String,
        nowEpochSeconds: Long,
    ): MobileCognitoCredentials {
        // Validates the access token first. Its userName claim is the reference that every later
        // identity check compares against.
        val accessClaims = MobileCognitoJWTValidator.validateAccessToken(
            token = tokens.accessToken,
            configuration = configuration,
            nowEpochSeconds = nowEpochSeconds,
        )
        // A refresh must return tokens for the same user as the stored credentials.
        if (prior != null && accessClaims.userName != prior.userName) {
            throw MobileCognitoSessionException(MobileCognitoSessionError.IDENTITY_MISMATCH)
        }
        // A supplied id token is checked against the login nonce, or against no nonce on refresh.
        // An id token may be omitted only on refresh, where prior's token is kept. An initial
        // exchange without one throws INVALID_TOKEN_SET.
        val resolvedIdToken = tokens.idToken?.also { suppliedIdToken ->
            MobileCognitoJWTValidator.validateIdToken(
                idToken = suppliedIdToken,
                configuration = configuration,
                expectedNonce = expectedNonce,
                nowEpochSeconds = nowEpochSeconds,
            )
        } ?: run {
            if (expectedNonce != null || prior == null) {
                throw MobileCognitoSessionException(MobileCognitoSessionError.INVALID_TOKEN_SET)
            }
            prior.idToken
        }
        // Keeps the prior refresh token when the server does not send a new one. A first login
        // without one fails.
        val resolvedRefreshToken = tokens.refreshToken ?: prior?.refreshToken ?: throw
            MobileCognitoSessionException(MobileCognitoSessionError.INVALID_TOKEN_SET)
        // The backend must report the same user as the token's claim before the legacy session is
        // requested.
        val identity = backend.validateIdentity(tokens.accessToken)
        if (identity != accessClaims.userName) {
            throw MobileCognitoSessionException(MobileCognitoSessionError.IDENTITY_MISMATCH)
        }
        val legacySession = backend.exchangeLegacySession(tokens.accessToken, appVersion, nowEpochSeconds)
        if (legacySession.userName != identity) {
            throw MobileCognitoSessionException(MobileCognitoSessionError.IDENTITY_MISMATCH)
        }
        // Uses the earlier of the two expiries. Example: reported 1000 and claim 900 give 900.
        // With now = 900 the set is rejected, since the expiry must be strictly later than now.
        val expiresAt = minOf(tokens.accessTokenExpiresAtEpochSeconds, accessClaims.expiresAtEpochSeconds)
        if (expiresAt <= nowEpochSeconds || legacySession.expiresAtEpochSeconds <= nowEpochSeconds) {
            throw MobileCognitoSessionException(MobileCognitoSessionError.INVALID_TOKEN_SET)
        }
        return MobileCognitoCredentials(
            userName = identity,
            accessToken = tokens.accessToken,
            idToken = resolvedIdToken,
            refreshToken = resolvedRefreshToken,
            legacyCompatibilityToken = legacySession.token,
            accessTokenExpiresAtEpochSeconds = expiresAt,
            legacyTokenExpiresAtEpochSeconds = legacySession.expiresAtEpochSeconds,
        )
    }

    private fun activeLifecycleEpoch(): Long {
        synchronized(sessionLock) {
            if (currentState == MobileCognitoSessionState.SIGNING_OUT) {
                throw MobileCognitoSessionException(MobileCognitoSessionError.NO_SESSION)
            }
            return lifecycleEpoch
        }
    }

    /**
     * Reads lifecycleEpoch without locking. Every caller in this class already holds sessionLock.
     */
    private fun requireCurrentLifecycle(expectedEpoch: Long) {
        if (lifecycleEpoch != expectedEpoch) {
            throw MobileCognitoSessionException(MobileCognitoSessionError.NO_SESSION)
        }
    }

    /**
     * Unlike updateStateIfCurrent, a stale epoch throws NO_SESSION instead of being silently
     * ignored.
     */
    private fun requireCurrentAndUpdateState(
        expectedEpoch: Long,
        newState: MobileCognitoSessionState,
    ) {
        synchronized(sessionLock) {
            requireCurrentLifecycle(expectedEpoch)
            currentState = newState
        }
    }

    private fun updateStateIfCurrent(
        expectedEpoch: Long,
        newState: MobileCognitoSessionState,
    ) {
        synchronized(sessionLock) {
            if (lifecycleEpoch == expectedEpoch) {
                currentState = newState
            }
        }
    }

    private fun isLifecycleCurrent(expectedEpoch: Long): Boolean =
        synchronized(sessionLock) {
            lifecycleEpoch == expectedEpoch
        }

    /**
     * The epoch check and the vault write share one lock, so logout cannot clear the vault between
     * them and then have stale credentials written back.
     */
    private fun commitCredentials(
        credentials: MobileCognitoCredentials,
        expectedEpoch: Long,
    ) {
        synchronized(sessionLock) {
            requireCurrentLifecycle(expectedEpoch)
            try {
                vault.replace(credentials)
                currentState = MobileCognitoSessionState.SIGNED_IN
            } catch (error: Exception) {
                currentState = MobileCognitoSessionState.TERMINAL_FAILURE
                // The underlying vault error is replaced by SECURE_STORE_FAILURE.
                throw MobileCognitoSessionException(MobileCognitoSessionError.SECURE_STORE_FAILURE)
            }
        }
    }

    @Throws(MobileCognitoSessionException::class)
    private fun terminateSession() {
        synchronized(sessionLock) {
            // Bumping the epoch makes any in-flight refresh fail at commitCredentials instead of
            // storing its result.
            lifecycleEpoch += 1L
            refreshTask?.cancel()
            refreshTask = null
            try {
                vault.clear()
                currentState = MobileCognitoSessionState.SIGNED_OUT
            } catch (error: Exception) {
                currentState = MobileCognitoSessionState.TERMINAL_FAILURE
                throw MobileCognitoSessionException(MobileCognitoSessionError.SECURE_STORE_FAILURE)
            }
        }
    }

    /**
     * Remote failures are classified by their own reason. The listed session errors mean the
     * returned token set cannot be trusted. NO_SESSION, SECURE_STORE_FAILURE and all other
     * exceptions count as transient.
     */
    private fun isTerminalRefreshError(error: Exception): Boolean =
        when (error) {
            is MobileCognitoRemoteException -> error.reason.isTerminalRefreshFailure()
            is MobileCognitoSessionException ->
                error.reason in setOf(
                    MobileCognitoSessionError.INVALID_TOKEN_SET,
                    MobileCognitoSessionError.IDENTITY_MISMATCH,
                    MobileCognitoSessionError.UNAUTHORIZED_AFTER_REFRESH,
                )
            else -> false
        }
}

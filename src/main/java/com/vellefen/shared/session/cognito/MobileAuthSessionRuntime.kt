/*
 * Sets up and drives a Cognito password session for one specific Android application id. install
 * builds a single Installation holding the AppAuth service, the OAuth client, the remote service
 * and the keystore-backed vault, and later calls read it through the volatile installation field.
 * Startup restore, the adapter work of sign-in, logout and the foreground refresh run under
 * operationMutex, so one of them at a time touches the shared adapter and vault. A persisted
 * session-source marker gates most paths, so non-Cognito sessions are left alone.
 * completeSecureLogin needs an adapter that beginSecureLogin or startup restore already created.
 */
package com.vellefen.shared.session.cognito

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsIntent

import com.vellefen.shared.PZAppData
import com.vellefen.shared.design.models.ModelUserInfo
import com.vellefen.shared.design.network.RemoteHosts
import com.vellefen.shared.design.network.SessionManager
import com.vellefen.shared.helpers.PZAppConfig
import com.google.gson.Gson

import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService

/**
 * Runtime wiring for Cognito password sign-in on Android: installs the AppAuth client, the remote
 * service and the credential vault, and services the stored Cognito session.
 */
object MobileAuthSessionRuntime {
    /**
     * Holds the wiring that install builds once per process; only adapter changes afterwards.
     */
    internal class Installation(
        val application: Application,
        val configuration: MobileCognitoConfiguration,
        val authorizationService: AuthorizationService,
        val oauthClient: MobileCognitoAppAuthClient,
        val backend: MobileCognitoRemoteService,
        val vault: MobileCognitoCredentialVault,
    ) {
        /**
         * Starts null and is created lazily under operationMutex, by beginSecureLogin or
         * ensureServicingAdapterLocked, then reused; cancelSecureLogin reads it without the lock.
         */
        var adapter: CognitoMobileAuthSessionAdapter? = null

        /**
         * A null or empty versionName and any package-manager exception all yield
         * UNKNOWN_APP_VERSION, so callers always get a non-empty string.
         */
        fun appVersion(): String = try {
            val name = application.packageManager.getPackageInfo(
                application.packageName,
                0,
            ).versionName.orEmpty()
            name.ifEmpty { UNKNOWN_APP_VERSION }
        } catch (_: Exception) {
            UNKNOWN_APP_VERSION
        }
    }

    /**
     * TRANSIENT_KEPT means the vault record was left in place after a non-terminal failure;
     * TERMINAL_CLEARED means the vault and the legacy session were wiped.
     */
    enum class StartupRestoreOutcome { UNAVAILABLE, NO_COGNITO_SESSION, RESTORED, TRANSIENT_KEPT, TERMINAL_CLEARED }
    enum class SecureLoginOutcome { SUCCESS, CANCELLED, FAILED, UNAVAILABLE }

    /**
     * Volatile so the write made under synchronized(this) in install is seen by coroutine threads
     * that read it without taking the monitor.
     */
    @Volatile
    internal var installation: Installation? = null

    /**
     * SupervisorJob keeps one failed foreground refresh from cancelling the scope for later
     * launches; IO suits the network and storage work it runs.
     */
    private val runtimeScope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO,
    )
    /**
     * kotlinx Mutex is not reentrant, so the helpers named Locked must run only while it is held
     * and must never lock it again.
     */
    internal val operationMutex = Mutex()
    private val gson = Gson()

    /**
     * Does nothing for any other application id; otherwise builds under the object's monitor, so
     * repeated or concurrent calls create one Installation and register one lifecycle hook.
     */
    fun install(application: Application) {
        if (application.packageName != "com.vellefen.pizap") {
            return
        }
        synchronized(this) {
            if (installation != null) {
                return
            }
            val configuration = MobileCognitoConfiguration.production()
            // The token endpoint is reached through the remote-host setting, like the other calls.
            val service = AuthorizationService(
                application,
                AppAuthConfiguration.Builder()
                    .setConnectionBuilder { uri ->
                        (URL(RemoteHosts.resolve(URI(uri.toString())).toString()).openConnection() as HttpURLConnection)
                            .apply { instanceFollowRedirects = false }
                    }
                    .build(),
            )
            val oauth = MobileCognitoAppAuthClient(configuration, service)
            installation = Installation(
                application = application,
                configuration = configuration,
                authorizationService = service,
                oauthClient = oauth,
                backend = MobileCognitoRemoteService(configuration, oauth),
                vault = MobileCognitoCredentialVault(
                    AndroidKeystoreEncryptedCredentialBlobStore(application),
                ),
            )
            // Called inside the synchronized block after installation is set, so the hook is
            // registered once and onProcessForeground can already see the installation.
            registerForegroundHook(application)
        }
    }

    val isInstalled: Boolean
        get() = installation != null

    /**
     * False until installed, then follows the config flag for this package id, re-read on every
     * access.
     */
    val isSecureLoginAvailable: Boolean
        get() {
            val runtime = installation ?: return false
            return PZAppConfig.isMobileCognitoPasswordAndroidEnabled(runtime.application.packageName)
        }

    /**
     * The listener is kept by the shared gate notifier, not by this object, so it stays registered
     * until removeSecureLoginAvailabilityListener is called with the same instance.
     */
    fun addSecureLoginAvailabilityListener(listener: (Boolean) -> Unit) {
        MobileCognitoAcquisitionGateNotifier.shared.addListener(listener)
    }

    fun removeSecureLoginAvailabilityListener(listener: (Boolean) -> Unit) {
        MobileCognitoAcquisitionGateNotifier.shared.removeListener(listener)
    }

    /**
     * Startup restore is vault-driven. It returns [StartupRestoreOutcome.NO_COGNITO_SESSION] for every
     * non-Cognito source, before touching more than the local marker and (for orphan cleanup) the Cognito vault.
     */
    suspend fun restoreAtStartup(): StartupRestoreOutcome = withContext(kotlinx.coroutines.Dispatchers.IO) {
        // When not installed this returns before taking the mutex or reading the marker.
        val runtime = installation ?: return@withContext StartupRestoreOutcome.UNAVAILABLE
        operationMutex.withLock {
            serviceExistingSessionLocked(runtime)
        }
    }

    /**
     * Returns null when not installed, when the config flag is off, or when no adapter can be
     * made; otherwise it turns an attempt prepared at the current time into the AppAuth
     * authorization intent the caller starts.
     */
    suspend fun beginSecureLogin(): Intent? = withContext(kotlinx.coroutines.Dispatchers.IO) {
        val runtime = installation
            ?.takeIf { PZAppConfig.isMobileCognitoPasswordAndroidEnabled(it.application.packageName) }
            ?: return@withContext null
        operationMutex.withLock {
            val adapter = runtime.adapter ?: MobileAuthIntegrationFactory.makeServicingCognitoSession(
                applicationId = runtime.application.packageName,
                configuration = runtime.configuration,
                backend = runtime.backend,
                vault = runtime.vault,
            )?.also { runtime.adapter = it } ?: return@withContext null
            val attempt = adapter.prepareAuthorization(nowEpochSeconds())
            runtime.authorizationService.getAuthorizationRequestIntent(runtime.oauthClient.makeAuthorizationRequest(attempt))
        }
    }

    /**
     * Runs without the mutex and does nothing when no adapter exists yet.
     */
    fun cancelSecureLogin() {
        installation?.adapter?.cancelAuthorization()
    }

    suspend fun completeSecureLogin(result: Intent?): SecureLoginOutcome =
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            val runtime = installation ?: return@withContext SecureLoginOutcome.UNAVAILABLE
            // A null result intent counts as the user backing out: the pending attempt is
            // cancelled and CANCELLED returned without taking the lock.
            if (result == null) {
                runtime.adapter?.cancelAuthorization()
                return@withContext SecureLoginOutcome.CANCELLED
            }
            operationMutex.withLock {
                // With no adapter there is no prepared attempt to complete, so this is FAILED
                // rather than CANCELLED.
                val adapter = runtime.adapter ?: return@withLock SecureLoginOutcome.FAILED
                // Every exception in the block, including a malformed redirect URI or a failed
                // exchange, becomes FAILED instead of propagating.
                try {
                    val credentials = adapter.completeAuthorization(URI(result.data.toString()), runtime.appVersion(), nowEpochSeconds())
                    // Null covers a missing user name, a terminal service failure and a profile
                    // for another user; the legacy session is then not hydrated.
                    val profile = fetchProfileOrMinimal(runtime, adapter, credentials.userName)
                        ?: return@withLock SecureLoginOutcome.FAILED
                    PZAppData.hydrateCognitoCompatibilitySession(
                        credentials.legacyCompatibilityToken,
                        profile,
                        credentials.userName.orEmpty(),
                    )
                    // The marker is written only after hydration succeeds, so a failed completion
                    // leaves the previous source marker and startup restore will not treat a
                    // half-finished sign-in as a Cognito session.
                    MobileAuthSessionSourceMarker.record(MobileAuthPersistedSessionSource.COGNITO_PASSWORD)
                    SecureLoginOutcome.SUCCESS
                } catch (_: MobileCognitoSessionException) {
                    SecureLoginOutcome.FAILED
                } catch (_: Exception) {
                    SecureLoginOutcome.FAILED
                }
            }
        }

    /**
     * Logs out and clears the local Cognito state, but only when the persisted session source is a
     * Cognito password session; otherwise returns `false` after a single marker read.
     */
    suspend fun logoutAndClearIfCognito(): Boolean = withContext(kotlinx.coroutines.Dispatchers.IO) {
        // The marker is checked before the installation, so a non-Cognito session returns false
        // even when nothing is installed.
        if (!MobileAuthSessionSourceMarker.isCognitoPasswordSession()) {
            return@withContext false
        }
        val runtime = installation ?: return@withContext false
        operationMutex.withLock {
            val adapter = runtime.adapter
            try {
                // A null adapter skips revocation, but the vault and the legacy session are still
                // cleared.
                adapter?.logout()
            } catch (_: Exception) {
                // Best-effort revocation; local teardown follows.
            }
            try {
                runtime.vault.clear()
            } catch (_: Exception) {
                // Best-effort.
            }
            // The result is true once local teardown has run, even if revocation or the vault
            // clear threw.
            PZAppData.userLogout()
            true
        }
    }

    /**
     * Opens the Cognito-hosted logout page in a custom tab. Returns `false` when it cannot be launched.
     */
    fun launchHostedLogout(activity: Activity): Boolean {
        // Runs without the mutex and clears no local state; any exception while building the URI
        // or launching the tab yields false.
        val runtime = installation ?: return false
        return try {
            val uri = MobileCognitoHostedLogout.logoutUri(runtime.configuration)
            val intent = CustomTabsIntent.Builder().build()
            intent.launchUrl(activity, Uri.parse(uri.toString()))
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Must be called with operationMutex held; only a non-null adapter is cached, so a failed
     * build is tried again on the next call.
     */
    private fun ensureServicingAdapterLocked(runtime: Installation): CognitoMobileAuthSessionAdapter? {
        runtime.adapter?.let { return it }
        return MobileAuthIntegrationFactory.makeServicingCognitoSession(
            applicationId = runtime.application.packageName,
            configuration = runtime.configuration,
            backend = runtime.backend,
            vault = runtime.vault,
        )?.also { runtime.adapter = it }
    }

    /**
     * Restores the stored Cognito session: loads the vault, refreshes the credentials when the legacy token
     * is close to expiry, fetches the profile and hydrates the compatibility session. Terminal failures clear
     * the session; transient ones keep it.
     */
    private suspend fun serviceExistingSessionLocked(runtime: Installation): StartupRestoreOutcome {
        if (!MobileAuthSessionSourceMarker.isCognitoPasswordSession()) {
            // Not a Cognito session: only drop an orphaned vault record.
            clearOrphanVaultLocked(runtime)
            return StartupRestoreOutcome.NO_COGNITO_SESSION
        }
        val adapter = ensureServicingAdapterLocked(runtime)
            ?: return StartupRestoreOutcome.UNAVAILABLE
        // A vault read that throws is handled like a corrupt record.
        val stored = when (val load = try {
            runtime.vault.load()
        } catch (_: Exception) {
            MobileCognitoCredentialLoadResult.Corrupt
        }) {
            // A Cognito marker with an empty vault is reset to SIGNED_OUT, so later starts return
            // NO_COGNITO_SESSION at the first marker check.
            MobileCognitoCredentialLoadResult.Empty -> {
                MobileAuthSessionSourceMarker.record(MobileAuthPersistedSessionSource.SIGNED_OUT)
                return StartupRestoreOutcome.NO_COGNITO_SESSION
            }
            MobileCognitoCredentialLoadResult.Corrupt -> {
                clearCognitoBoundaryLocked(runtime, revoke = false)
                // Expiry listeners are notified only after the clear has finished.
                SessionManager.notifySessionExpiredAfterSessionCleared()
                return StartupRestoreOutcome.TERMINAL_CLEARED
            }
            is MobileCognitoCredentialLoadResult.Loaded -> load.credentials
        }

        val nowEpochSeconds = nowEpochSeconds()
        // With the 300 second skew, a legacy token expiring at 1000 forces a refresh for any now
        // of 700 or later; at now 699 forceRefresh is false.
        val refreshIfNeeded = stored.legacyTokenExpiresAtEpochSeconds <= nowEpochSeconds +
            LEGACY_TOKEN_REFRESH_SKEW_SECONDS
        val credentials = try {
            adapter.credentials(
                appVersion = runtime.appVersion(),
                nowEpochSeconds = nowEpochSeconds,
                forceRefresh = refreshIfNeeded,
            )
        } catch (error: Exception) {
            // Transient failures return early and keep the vault; only the terminal branch clears
            // and falls through to the notification below.
            when (classifyServiceFailure(error)) {
                ServiceFailure.TRANSIENT -> {
                    // Keep the session; hydrate from the stored record when it is still live.
                    hydrateOfflineIfPossible(stored, nowEpochSeconds)
                    return StartupRestoreOutcome.TRANSIENT_KEPT
                }
                ServiceFailure.TERMINAL -> clearCognitoBoundaryLocked(runtime, revoke = false)
            }
            SessionManager.notifySessionExpiredAfterSessionCleared()
            return StartupRestoreOutcome.TERMINAL_CLEARED
        }

        val profile = fetchProfileOrMinimal(runtime, adapter, credentials.userName)
        if (profile == null) {
            // Here the credentials themselves succeeded, and revoke is true, unlike the
            // corrupt-record and terminal-credential paths above, which clear without revoking.
            clearCognitoBoundaryLocked(runtime, revoke = true)
            SessionManager.notifySessionExpiredAfterSessionCleared()
            return StartupRestoreOutcome.TERMINAL_CLEARED
        }
        PZAppData.hydrateCognitoCompatibilitySession(
            credentials.legacyCompatibilityToken,
            profile,
            credentials.userName.orEmpty(),
        )
        return StartupRestoreOutcome.RESTORED
    }

    /**
     * A still-live stored record (legacy token not yet expired) paired with the cached
     * [PZAppData.getUserInfo] for the same identity hydrates without a network round-trip.
     */
    private fun hydrateOfflineIfPossible(stored: MobileCognitoCredentials, nowEpochSeconds: Long) {
        // An expiry equal to now counts as expired: with expiry 1000 and now 1000 nothing is
        // hydrated.
        if (stored.legacyTokenExpiresAtEpochSeconds <= nowEpochSeconds) {
            return
        }
        val cached = PZAppData.getUserInfo() ?: return
        // A cached profile for another user is never paired with this token; the app stays
        // unhydrated while the vault record is kept.
        if (cached.userName != stored.userName) {
            return
        }
        PZAppData.hydrateCognitoCompatibilitySession(
            stored.legacyCompatibilityToken,
            cached,
            stored.userName,
        )
    }

    internal suspend fun fetchProfileOrMinimal(
        runtime: Installation,
        adapter: CognitoMobileAuthSessionAdapter,
        expectedUserName: String?,
    ): ModelUserInfo? {
        // Callers treat null as terminal, so a credential record without a user name ends in a
        // clear or FAILED.
        if (expectedUserName.isNullOrEmpty()) {
            return null
        }
        val json = try {
            // The adapter supplies a current access token to the lambda, which does the actual
            // profile fetch.
            adapter.performAuthenticatedRequest(
                appVersion = runtime.appVersion(),
                nowEpochSeconds = nowEpochSeconds(),
            ) { token -> fetchProfileJson(runtime, token) }
        } catch (error: Exception) {
            return when (classifyServiceFailure(error)) {
                // A transient failure falls back to a stored or minimal profile, so a network
                // error does not sign the user out.
                ServiceFailure.TRANSIENT -> persistedOrMinimalProfile(expectedUserName)
                ServiceFailure.TERMINAL -> null
            }
        }
        val info = try {
            gson.fromJson(json, ModelUserInfo::class.java)
        } catch (_: Exception) {
            // Unparseable JSON, and null from Gson for empty input, also fall back to the stored
            // or minimal profile instead of failing.
            null
        } ?: return persistedOrMinimalProfile(expectedUserName)
        // A profile naming a different user returns null, which both callers treat as failure.
        if (info.userName != expectedUserName) {
            return null
        }
        return info
    }

    /**
     * With a cached user "a" and expected "b", the cache is ignored and a fresh ModelUserInfo
     * carrying only the user name "b" is returned; a null expected name gives an empty one.
     */
    private fun persistedOrMinimalProfile(expectedUserName: String?): ModelUserInfo =
        PZAppData.getUserInfo()?.takeIf { it.userName == expectedUserName } ?: ModelUserInfo().apply {
            userName = expectedUserName.orEmpty()
        }

    /**
     * [revoke] asks the adapter to log out before the vault and the legacy session are cleared; a
     * corrupt record skips revocation but still clears the vault.
     */
    internal suspend fun clearCognitoBoundaryLocked(runtime: Installation, revoke: Boolean) {
        // Must be called with operationMutex held; with no adapter, revocation is skipped even
        // when revoke is true.
        val adapter = runtime.adapter
        if (revoke && adapter != null) {
            try {
                adapter.logout()
            } catch (_: Exception) {
                // Best-effort revocation; the local clear still runs.
            }
        }
        try {
            runtime.vault.clear()
        } catch (_: Exception) {
            // Best-effort.
        }
        // Runs even when revocation and the vault clear both threw.
        PZAppData.userLogout()
    }

    /** A stored record without a Cognito session marker is orphaned: remove it. */
    private fun clearOrphanVaultLocked(runtime: Installation) {
        try {
            // Only a Loaded record counts as orphaned; Empty and Corrupt results leave the vault
            // alone, while a throwing load still attempts a clear and ignores a second failure.
            val orphan = runtime.vault.load() is MobileCognitoCredentialLoadResult.Loaded
            if (orphan) {
                runtime.vault.clear()
            }
        } catch (_: Exception) {
            try {
                runtime.vault.clear()
            } catch (_: Exception) {
            }
        }
    }

    private enum class ServiceFailure { TRANSIENT, TERMINAL }

    /**
     * Remote errors are terminal only when their reason marks a terminal refresh failure; each
     * listed session error reason is terminal; any other exception, such as an I/O error, is
     * transient and keeps the session.
     */
    private fun classifyServiceFailure(error: Exception): ServiceFailure = when (error) {
        is MobileCognitoRemoteException -> if (error.reason.isTerminalRefreshFailure()) {
            ServiceFailure.TERMINAL
        } else {
            ServiceFailure.TRANSIENT
        }
        is MobileCognitoSessionException -> when (error.reason) {
            MobileCognitoSessionError.NO_SESSION,
            MobileCognitoSessionError.CORRUPT_CREDENTIAL_RECORD,
            MobileCognitoSessionError.INVALID_TOKEN_SET,
            MobileCognitoSessionError.IDENTITY_MISMATCH,
            MobileCognitoSessionError.UNAUTHORIZED_AFTER_REFRESH,
            MobileCognitoSessionError.SECURE_STORE_FAILURE,
            -> ServiceFailure.TERMINAL
        }
        else -> ServiceFailure.TRANSIENT
    }

    /**
     * Registered once at install; counts started activities so [onProcessForeground] runs when the
     * process comes to the foreground.
     */
    private fun registerForegroundHook(application: Application) {
        // One counter per registration; callbacks update it atomically.
        val started = AtomicInteger(0)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // The first started activity brings the process to the foreground.
                if (started.getAndIncrement() == 0) {
                    onProcessForeground()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // Bringing the count back to zero lets the next started activity count as a new
                // foreground.
                started.decrementAndGet()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun onProcessForeground() {
        // Checked before launching, so non-Cognito sessions queue no coroutine.
        if (!MobileAuthSessionSourceMarker.isCognitoPasswordSession()) {
            return
        }
        val runtime = installation ?: return
        runtimeScope.launch {
            operationMutex.withLock {
                // No adapter means nothing was restored or signed in during this process, so there
                // is nothing to refresh.
                val adapter = runtime.adapter ?: return@launch
                try {
                    MobileAuthForegroundRefreshHook(adapter).refreshIfNeeded(
                        appVersion = runtime.appVersion(),
                        nowEpochSeconds = nowEpochSeconds(),
                    )
                } catch (_: Exception) {
                    // Background outcome is local-only; the prior state remains in effect on any failure.
                }
            }
        }
    }

    /**
     * Integer division truncates to whole seconds, the unit of every expiry comparison here.
     */
    internal fun nowEpochSeconds(): Long = System.currentTimeMillis() / 1000

    /** Test-only: forgets the installed runtime so a fresh [install] can be exercised. */
    internal fun resetForTest() {
        // Takes the same monitor as install, so a reset cannot interleave with an installation in
        // progress.
        synchronized(this) {
            installation = null
        }
    }

    /**
     * Five minutes, in seconds: 300.
     */
    private const val LEGACY_TOKEN_REFRESH_SKEW_SECONDS = 5L * 60L
    /**
     * Reported as the app version when the package manager gives none.
     */
    private const val UNKNOWN_APP_VERSION = "0.0.0"
}

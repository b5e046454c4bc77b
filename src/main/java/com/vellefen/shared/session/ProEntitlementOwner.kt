/*
 * Combines Pro entitlements from two sources. Play purchase flags are loaded from persistence and
 * written back to it, and account flags are pulled from provider lambdas. The merged value is
 * published through a StateFlow. Both updaters take the same lock and emit only when the merged
 * state actually changes. Reading currentState first re-pulls the account flags, while the flow
 * itself changes only through updatePlayEntitlements or reconcile.
 */
package com.vellefen.shared.session

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class ProEntitlementOwner(
    private val persistence: ProEntitlementPersistence,
    private val accountAiProProvider: () -> Boolean = { false },
    private val accountProProvider: () -> Boolean,
) {
    // The lambdas read the session on every call, so each reconcile sees the current account
    // flags.
    @Inject
    constructor(
        persistence: SharedPreferencesProEntitlementPersistence,
        userSessionOwner: UserSessionOwner,
    ) : this(persistence, { userSessionOwner.userIsAiPro }, { userSessionOwner.userIsPro })

    private val stateLock = Any()
    // Stored play flags are read once at construction, and the account flags are sampled at the
    // same time.
    private val initialPlayState = persistence.load()
    private val _state = MutableStateFlow(
        ProEntitlementState(
            accountPro = accountProProvider(),
            playPro = initialPlayState.playPro,
            playAiPro = initialPlayState.playAiPro,
            accountAiPro = accountAiProProvider(),
        ),
    )
    val state: StateFlow<ProEntitlementState> = _state.asStateFlow()

    val currentState: ProEntitlementState
        get() {
            reconcile()
            return _state.value
        }

    fun updatePlayEntitlements(playPro: Boolean, playAiPro: Boolean): Boolean {
        synchronized(stateLock) {
            val previous = _state.value
            val next = ProEntitlementState(
                accountPro = accountProProvider(),
                playPro = playPro,
                playAiPro = playAiPro,
                accountAiPro = accountAiProProvider(),
            )
            // When nothing differs, the method returns false and neither persistence nor the flow
            // is touched.
            if (next == previous) return false

            // For example, if only an account flag changed, the state still updates, but nothing
            // is written to persistence.
            val playChanged = previous.playPro != playPro || previous.playAiPro != playAiPro
            if (playChanged) {
                persistence.write(PlayProEntitlementState(playPro = playPro, playAiPro = playAiPro))
            }
            _state.value = next
            return true
        }
    }

    fun reconcile(): Boolean {
        synchronized(stateLock) {
            val previous = _state.value
            // The play flags are kept and only the account flags are refreshed from the providers.
            val next = previous.copy(
                accountPro = accountProProvider(),
                accountAiPro = accountAiProProvider(),
            )
            if (next == previous) return false
            _state.value = next
            return true
        }
    }
}

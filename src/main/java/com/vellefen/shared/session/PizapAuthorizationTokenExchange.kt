/*
 * Implements the exchange by forwarding the legacy token to
 * PizapRepository.getUserAuthorizationToken and returning its RestObservable unchanged, so the
 * coordinator never touches the repository.
 */
package com.vellefen.shared.session

import com.vellefen.shared.design.network.RestObservable
import com.vellefen.shared.design.repository.PizapRepository
import javax.inject.Inject

internal class PizapAuthorizationTokenExchange @Inject constructor(
    private val repository: PizapRepository
) : AuthorizationTokenExchange {
    override suspend fun exchange(legacyToken: String): RestObservable {
        return repository.getUserAuthorizationToken(legacyToken)
    }
}

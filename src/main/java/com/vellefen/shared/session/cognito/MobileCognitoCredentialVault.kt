/*
 * Stores one set of Cognito credentials as a versioned JSON record in an encrypted blob store, and
 * turns what it reads back into a load result. `replace` maps the credentials into a
 * `CredentialRecord`, checks its size and writes it. `load` reverses those steps: read, size
 * check, parse, version check, then rebuild. A malformed or invalid record comes back as `Corrupt`
 * rather than as an exception. `clear` just passes through to the store.
 */
package com.vellefen.shared.session.cognito

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class MobileCognitoCredentialVault(
    private val encryptedStore: EncryptedCredentialBlobStore,
    private val gson: Gson = Gson(),
) : MobileCognitoCredentialVaulting {
    /**
     * Every failure is folded into a result: a null read gives `Empty`, and any other failure
     * gives `Corrupt`. The caller therefore never has to catch anything from `load`.
     */
    override fun load(): MobileCognitoCredentialLoadResult {
        val serialized = try {
            encryptedStore.read()
        } catch (_: Exception) {
            // Any exception thrown by the store's `read` is reported as `Corrupt`. A null return
            // skips the rest of the method and yields `Empty`.
            return MobileCognitoCredentialLoadResult.Corrupt
        } ?: return MobileCognitoCredentialLoadResult.Empty

        // Oversized blobs are rejected before Gson parses them. The limit is counted in `String`
        // chars and is the same one `replace` enforces before writing.
        if (serialized.length > MAX_SERIALIZED_LENGTH) return MobileCognitoCredentialLoadResult.Corrupt
        val record = try {
            // Malformed JSON and a null parse result both end up at the elvis below and give
            // `Corrupt`.
            gson.fromJson(serialized, CredentialRecord::class.java)
        } catch (_: JsonParseException) {
            null
        } catch (_: IllegalStateException) {
            null
        } ?: return MobileCognitoCredentialLoadResult.Corrupt

        // A missing `version` field parses as null, which never equals 2. Records without a
        // version or with any other version are treated as `Corrupt` and are not migrated.
        if (record.version != CURRENT_VERSION) return MobileCognitoCredentialLoadResult.Corrupt
        // Missing strings become "" and missing expiries become 0. The `MobileCognitoCredentials`
        // constructor rejects both, so, for example, a record with no `refreshToken` fails
        // `isNotBlank` and the load returns `Corrupt`.
        return try {
            MobileCognitoCredentialLoadResult.Loaded(
                MobileCognitoCredentials(
                    userName = record.userName.orEmpty(),
                    accessToken = record.accessToken.orEmpty(),
                    idToken = record.idToken.orEmpty(),
                    refreshToken = record.refreshToken.orEmpty(),
                    legacyCompatibilityToken = record.legacyCompatibilityToken.orEmpty(),
                    accessTokenExpiresAtEpochSeconds = record.accessTokenExpiresAtEpochSeconds ?: 0L,
                    legacyTokenExpiresAtEpochSeconds = record.legacyTokenExpiresAtEpochSeconds ?: 0L,
                ),
            )
        } catch (_: IllegalArgumentException) {
            MobileCognitoCredentialLoadResult.Corrupt
        }
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    /**
     * Unlike `load`, this method lets failures from serialization and from the store propagate to
     * the caller.
     */
    override fun replace(credentials: MobileCognitoCredentials) {
        val serialized = gson.toJson(
            CredentialRecord(
                version = CURRENT_VERSION,
                userName = credentials.userName,
                accessToken = credentials.accessToken,
                idToken = credentials.idToken,
                refreshToken = credentials.refreshToken,
                legacyCompatibilityToken = credentials.legacyCompatibilityToken,
                accessTokenExpiresAtEpochSeconds = credentials.accessTokenExpiresAtEpochSeconds,
                legacyTokenExpiresAtEpochSeconds = credentials.legacyTokenExpiresAtEpochSeconds,
            ),
        )
        // The size check runs before `write`, so an oversized record throws
        // `IllegalStateException` and the store is never called. Because `load` uses the same
        // limit, any record written here passes `load`'s size check.
        check(serialized.length <= MAX_SERIALIZED_LENGTH) { "Credential record is too large" }
        encryptedStore.write(serialized)
    }

    override fun clear() {
        encryptedStore.clear()
    }

    /**
     * Every field is nullable so that fields absent from the stored JSON read as null. `load` then
     * maps each null explicitly.
     */
    private class CredentialRecord(
        val version: Int? = null,
        val userName: String? = null,
        val accessToken: String? = null,
        val idToken: String? = null,
        val refreshToken: String? = null,
        val legacyCompatibilityToken: String? = null,
        val accessTokenExpiresAtEpochSeconds: Long? = null,
        val legacyTokenExpiresAtEpochSeconds: Long? = null,
    )

    private companion object {
        /**
         * This value is stamped on every record `replace` writes, and `load` requires it exactly.
         */
        const val CURRENT_VERSION = 2

        /** Upper bound on the serialized record; larger stored blobs are treated as corrupt. */
        const val MAX_SERIALIZED_LENGTH = 65_536
    }
}

/*
 * Keeps the legacy credentials as one versioned JSON record in an encrypted blob store, capped at
 * 64 * 1024 characters. replace builds, checks and writes the record. load reads it back and sorts
 * the outcome into Empty, Corrupt or Loaded, and clear hands removal to the store.
 */
package com.vellefen.shared.session.cognito

import com.google.gson.Gson
import com.google.gson.JsonParseException

/** Stores legacy credentials in one versioned, bounded encrypted record. */
class MobileLegacyCredentialVault(
    private val encryptedStore: EncryptedCredentialBlobStore,
    private val gson: Gson = Gson(),
) {
    /**
     * Any exception from the store read counts as Corrupt, while a null read means nothing was
     * stored and gives Empty.
     */
    fun load(): MobileLegacyCredentialLoadResult {
        val serialized = try {
            encryptedStore.read()
        } catch (_: Exception) {
            return MobileLegacyCredentialLoadResult.Corrupt
        } ?: return MobileLegacyCredentialLoadResult.Empty

        if (serialized.length > MAX_SERIALIZED_LENGTH) {
            return MobileLegacyCredentialLoadResult.Corrupt
        }

        // Malformed JSON, a JSON value of the wrong shape such as an array, or a null result all
        // become Corrupt. Fields absent from the JSON stay null.
        val record = try {
            gson.fromJson(serialized, LegacyCredentialRecord::class.java)
        } catch (_: JsonParseException) {
            null
        } catch (_: IllegalStateException) {
            null
        } ?: return MobileLegacyCredentialLoadResult.Corrupt

        // A missing version reads as null, so it fails this check like any other number than 1.
        if (record.version != CURRENT_VERSION) {
            return MobileLegacyCredentialLoadResult.Corrupt
        }

        // Absent tokens become empty strings, so a record such as {"version":1} fails the
        // constructor's at-least-one-token rule and is reported as Corrupt.
        val credentials = try {
            MobileLegacyCredentials(
                accessToken = record.accessToken.orEmpty(),
                authorizationToken = record.authorizationToken.orEmpty(),
            )
        } catch (_: IllegalArgumentException) {
            return MobileLegacyCredentialLoadResult.Corrupt
        }
        return MobileLegacyCredentialLoadResult.Loaded(credentials)
    }

    fun replace(credentials: MobileLegacyCredentials) {
        val serialized = gson.toJson(
            LegacyCredentialRecord(
                version = CURRENT_VERSION,
                accessToken = credentials.accessToken,
                authorizationToken = credentials.authorizationToken,
            )
        )
        // Applies the same cap as load before writing, so a record that load would reject as
        // oversized is never stored. Such a record throws IllegalStateException instead.
        check(serialized.length <= MAX_SERIALIZED_LENGTH) {
            "Legacy credential record is too large"
        }
        encryptedStore.write(serialized)
    }

    fun clear() {
        encryptedStore.clear()
    }

    private class LegacyCredentialRecord(
        val version: Int? = null,
        val accessToken: String? = null,
        val authorizationToken: String? = null,
    )

    private companion object {
        const val CURRENT_VERSION = 1
        const val MAX_SERIALIZED_LENGTH = 64 * 1024
    }
}

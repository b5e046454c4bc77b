/*
 * Keeps one string in a private SharedPreferences file, encrypted with AES-GCM under an Android
 * keystore key that is created the first time it is needed. write encrypts the value and stores a
 * versioned record holding the IV and ciphertext. read parses that record, checks its sizes and
 * decrypts it with the same additional data. read, write and clear each run under one lock. A
 * missing record reads as null, while a malformed or tampered record throws.
 */
package com.vellefen.shared.session.cognito

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class AndroidKeystoreEncryptedCredentialBlobStore(
    context: Context,
    private val preferencesName: String = DEFAULT_PREFERENCES_NAME,
    private val keyAlias: String = DEFAULT_KEY_ALIAS
) : EncryptedCredentialBlobStore {
    /**
     * Serializes read, write and clear within one instance; other instances on the same file are
     * not covered by it.
     */
    private val lock = Any()
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        preferencesName,
        Context.MODE_PRIVATE
    )

    // Additional authenticated data binding each record to this preference file and key alias.
    private val authenticatedContext = listOf(
        preferencesName,
        keyAlias,
        ENVELOPE_VERSION
    ).joinToString("|").toByteArray(Charsets.UTF_8)

    /**
     * Blank names fail construction with IllegalArgumentException.
     */
    init {
        require(preferencesName.isNotBlank()) { "Secure preference name is required" }
        require(keyAlias.isNotBlank()) { "Keystore alias is required" }
    }

    // Stored record format: "<version>:<base64 iv>:<base64 ciphertext>".
    override fun read(): String? = synchronized(lock) {
        // Only an absent record gives null; every other failure below throws.
        val record = preferences.getString(ENCRYPTED_RECORD_KEY, null) ?: return@synchronized null
        // The size is checked before splitting or decoding. 64 KiB of plaintext plus the 16-byte
        // tag is 65552 bytes, which is 87404 Base64 characters. Adding 16 for the IV, 2 for the
        // version and 2 separators gives 87424, under this limit.
        require(record.length <= MAX_ENVELOPE_LENGTH) {
            "Encrypted credential record is too large"
        }
        // The URL-safe Base64 alphabet contains no ':', so a well-formed record splits into
        // exactly three parts.
        val parts = record.split(ENVELOPE_SEPARATOR)
        require(parts.size == 3 && parts[0] == ENVELOPE_VERSION) {
            "Invalid encrypted credential record"
        }
        // Base64.decode throws IllegalArgumentException on characters outside the alphabet.
        val iv = Base64.decode(parts[1], BASE64_FLAGS)
        val payload = Base64.decode(parts[2], BASE64_FLAGS)
        // The IV must match the 12-byte GCM IV length.
        require(iv.size == GCM_IV_LENGTH_BYTES && payload.isNotEmpty()) {
            "Invalid encrypted credential payload"
        }
        Cipher.getInstance(CIPHER_TRANSFORMATION).run {
            // doFinal throws AEADBadTagException if the key, the IV, the additional data or the
            // ciphertext differ from those used at write time. This happens, for example, when the
            // keystore key was regenerated after the record was stored.
            init(Cipher.DECRYPT_MODE, getOrCreateKey(), GCMParameterSpec(GCM_TAG_BITS, iv))
            updateAAD(authenticatedContext)
            String(doFinal(payload), Charsets.UTF_8)
        }
    }

    override fun write(value: String) = synchronized(lock) {
        // The limit counts UTF-8 bytes, not characters.
        require(value.toByteArray(Charsets.UTF_8).size <= MAX_PLAINTEXT_BYTES) {
            "Credential record is too large"
        }
        val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
        // No IV is passed, so the keystore picks a random one; cipher.iv is read only after this
        // init.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        // The additional data must be added before doFinal and must be byte-for-byte the same in
        // read.
        cipher.updateAAD(authenticatedContext)
        val record = listOf(
            ENVELOPE_VERSION,
            Base64.encodeToString(cipher.iv, BASE64_FLAGS),
            Base64.encodeToString(cipher.doFinal(value.toByteArray(Charsets.UTF_8)), BASE64_FLAGS)
        ).joinToString(ENVELOPE_SEPARATOR)
        // commit writes synchronously and returns false on failure, which check turns into
        // IllegalStateException.
        check(preferences.edit().putString(ENCRYPTED_RECORD_KEY, record).commit()) {
            "Unable to persist encrypted credential record"
        }
    }

    override fun clear() = synchronized(lock) {
        check(preferences.edit().remove(ENCRYPTED_RECORD_KEY).commit()) {
            "Unable to clear encrypted credential record"
        }
    }

    /**
     * Loads the keystore on each call and returns the key stored under the alias. If there is
     * none, it generates an AES key limited to GCM with no padding. A new key cannot decrypt
     * records written under the earlier one.
     */
    private fun getOrCreateKey(): SecretKey {
        val provider = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (provider.getKey(keyAlias, null) as? SecretKey)?.let { return it }

        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
            .apply {
                init(
                    KeyGenParameterSpec.Builder(
                        keyAlias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(true)
                        .build()
                )
            }
            .generateKey()
    }

    companion object {
        const val DEFAULT_PREFERENCES_NAME = "pizap_mobile_auth_secure"
        const val DEFAULT_KEY_ALIAS = "pizap.mobile_auth.credentials.v1"
        const val ENCRYPTED_RECORD_KEY = "encrypted_credentials_v1"

        private const val ENVELOPE_VERSION = "v1"
        private const val ENVELOPE_SEPARATOR = ":"
        private const val CIPHER_TRANSFORMATION = "AES/GCM/NoPadding"
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val GCM_IV_LENGTH_BYTES = 12
        private const val GCM_TAG_BITS = 128
        private const val MAX_PLAINTEXT_BYTES = 64 * 1024
        private const val MAX_ENVELOPE_LENGTH = 100_000
        /**
         * Encoding and decoding must use the same flags: single-line output with the URL-safe
         * alphabet.
         */
        private const val BASE64_FLAGS = Base64.NO_WRAP or Base64.URL_SAFE
    }
}

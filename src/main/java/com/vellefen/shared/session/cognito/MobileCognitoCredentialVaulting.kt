/*
 * Defines how one set of credentials is stored: load it, overwrite it, or remove it. The result
 * type of `load` lets implementations report an empty or unreadable store without throwing.
 */
package com.vellefen.shared.session.cognito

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

interface MobileCognitoCredentialVaulting {
    fun load(): MobileCognitoCredentialLoadResult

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
    fun replace(credentials: MobileCognitoCredentials)

    fun clear()
}

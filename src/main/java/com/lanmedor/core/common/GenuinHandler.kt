package com.lanmedor.core.common

import android.content.Context
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts personal values (email, phone number, device and session tokens) before they are sent:
 * AES-256-GCM under a key derived from the app's package, a fresh 12-byte nonce each time, sent
 * as Base64(nonce + ciphertext).
 */
class GenuinHandler private constructor() {
    private val random = SecureRandom()

    fun encrypt(context: Context?, plain: String?): String {
        if (plain.isNullOrEmpty()) return ""
        val keyBytes = MessageDigest.getInstance("SHA-256")
            .digest(((context?.packageName ?: "") + KEY_SALT).toByteArray(Charsets.UTF_8))
        val nonce = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"), GCMParameterSpec(128, nonce))
        val sealed = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(nonce + sealed, Base64.NO_WRAP)
    }

    companion object {
        private const val KEY_SALT = ":sdk-values"
        private val sharedHandler by lazy { GenuinHandler() }

        @JvmStatic
        fun getInstance(): GenuinHandler = sharedHandler
    }
}

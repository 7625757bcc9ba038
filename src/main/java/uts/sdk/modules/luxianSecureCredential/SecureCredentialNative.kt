/*
 * Encrypts one credential string with an AES-GCM key held in the Android Keystore and stores it
 * Base64-encoded under a single entry of a private SharedPreferences file. write encrypts and
 * saves, read decrypts, and clear deletes the entry; read and write obtain the key through key(),
 * which creates it on first use.
 */
package uts.sdk.modules.luxianSecureCredential

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object SecureCredentialNative {
  private val PREFS = "luxian_account_secure_v1"

  private val CIPHER_KEY = "credential"

  private val KEY_ALIAS = "luxian.account.credential.aes.v1"

  private val TRANSFORMATION = "AES/GCM/NoPadding"

  /**
   * Returns the key stored under KEY_ALIAS or generates it; the generated key allows only GCM
   * without padding and, because randomized encryption is required, rejects caller-supplied IVs
   * when encrypting.
   */
  private fun key(): SecretKey {
    val keyStore = KeyStore.getInstance("AndroidKeyStore")
    keyStore.load(null)
    val existing = keyStore.getKey(KEY_ALIAS, null)
    if (existing is SecretKey) {
      return existing
    }
    val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
    generator.init(KeyGenParameterSpec.Builder(
      KEY_ALIAS,
      KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
    )
      .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
      .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
      .setRandomizedEncryptionRequired(true)
      .build())
    return generator.generateKey()
  }

  @JvmStatic
  fun read(context: Context): String {
    val encoded = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .getString(CIPHER_KEY, null) ?: return ""
    val data = Base64.decode(encoded, Base64.NO_WRAP)
    // Stored layout: 12-byte IV followed by the ciphertext and its 16-byte GCM tag.
    require(data.size > 28) { "ACCOUNT_SECURE_STORAGE_INVALID" }
    val iv = data.copyOfRange(0, 12)
    val encrypted = data.copyOfRange(12, data.size)
    val cipher = Cipher.getInstance(TRANSFORMATION)
    // The 128-bit tag matches the 16 bytes counted in the size check; a changed blob or a
    // different key makes doFinal throw.
    cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, iv))
    return String(cipher.doFinal(encrypted), StandardCharsets.UTF_8)
  }

  @JvmStatic
  fun write(context: Context, value: String) {
    // Refusing empty input keeps every stored blob at 29 bytes or more (12 + 1 + 16), above read's
    // minimum.
    require(value.length > 0) { "ACCOUNT_SECURE_STORAGE_EMPTY" }
    val cipher = Cipher.getInstance(TRANSFORMATION)
    // No IV is given, so the keystore creates a fresh one, which is read back to prepend to the
    // ciphertext.
    cipher.init(Cipher.ENCRYPT_MODE, key())
    val iv = cipher.getIV()
    require(iv.size == 12) { "ACCOUNT_SECURE_STORAGE_IV_INVALID" }
    val encrypted = cipher.doFinal(value.toByteArray(StandardCharsets.UTF_8))
    val encoded = Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    // commit writes synchronously and reports failure as false, which is turned here into an
    // exception instead of a lost write.
    val ok = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .putString(CIPHER_KEY, encoded)
      .commit()
    if (!ok) {
      throw IllegalStateException("ACCOUNT_SECURE_STORAGE_WRITE_FAILED")
    }
  }

  @JvmStatic
  fun clear(context: Context) {
    val ok = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .remove(CIPHER_KEY)
      .commit()
    if (!ok) {
      throw IllegalStateException("ACCOUNT_SECURE_STORAGE_CLEAR_FAILED")
    }
  }
}

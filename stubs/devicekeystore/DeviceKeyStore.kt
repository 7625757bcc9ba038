// Stand-in for the device's AndroidKeyStore JCA provider, which neither the JVM nor Robolectric
// has: a KeyStore of secret keys by alias, kept in memory while the process lives, and an AES
// KeyGenerator that keeps each key it makes under its KeyGenParameterSpec's alias. The host
// installs it with Security.addProvider, as the platform does on a device.
package devicekeystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

private val keys = ConcurrentHashMap<String, SecretKey>()

class DeviceKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "Device key store stand-in") {
	init {
		put("KeyStore.AndroidKeyStore", DeviceKeyStore::class.java.name)
		put("KeyGenerator.AES", DeviceAesKeyGenerator::class.java.name)
	}
}

class DeviceKeyStore : KeyStoreSpi() {
	override fun engineLoad(stream: InputStream?, password: CharArray?) {}

	override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]

	override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)

	override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)

	override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)

	override fun engineSize(): Int = keys.size

	override fun engineDeleteEntry(alias: String) {
		keys.remove(alias)
	}

	override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null

	override fun engineGetCertificate(alias: String): Certificate? = null

	override fun engineGetCreationDate(alias: String): Date? = null

	override fun engineIsCertificateEntry(alias: String): Boolean = false

	override fun engineGetCertificateAlias(cert: Certificate): String? = null

	override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) =
		throw UnsupportedOperationException("keys are made by the key generator")

	override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
		throw UnsupportedOperationException("keys are made by the key generator")

	override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
		throw UnsupportedOperationException("the stand-in keeps no certificates")

	override fun engineStore(stream: OutputStream?, password: CharArray?) =
		throw UnsupportedOperationException("device keys never leave the key store")
}

class DeviceAesKeyGenerator : KeyGeneratorSpi() {
	private var spec: KeyGenParameterSpec? = null

	override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
		spec = params as KeyGenParameterSpec
	}

	override fun engineInit(random: SecureRandom?) =
		throw UnsupportedOperationException("a KeyGenParameterSpec names the alias")

	override fun engineInit(keysize: Int, random: SecureRandom?) =
		throw UnsupportedOperationException("a KeyGenParameterSpec names the alias")

	override fun engineGenerateKey(): SecretKey {
		val current = spec ?: throw IllegalStateException("not initialised")
		val bytes = ByteArray(if (current.keySize > 0) current.keySize / 8 else 32)
		SecureRandom().nextBytes(bytes)
		// Real AndroidKeyStore keys give null from getEncoded and can only be used for the
		// purposes, block modes and paddings in their spec. This key exposes its bytes and works
		// with any AES cipher.
		val key = SecretKeySpec(bytes, "AES")
		keys[current.keystoreAlias] = key
		return key
	}
}

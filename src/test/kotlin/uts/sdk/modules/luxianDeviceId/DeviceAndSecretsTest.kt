/*
 * Checks the secure random, device id and secure credential modules through Host.call. To see what
 * the modules stored, it reads the app's shared preferences and no-backup files. A failure's
 * message is what errorOf returns.
 */
package uts.sdk.modules.luxianDeviceId

import android.content.Context
import android.provider.Settings
import android.util.Base64
import example.Host
import io.dcloud.uts.UTSAndroid
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.errorOf

@RunWith(RobolectricTestRunner::class)
class DeviceAndSecretsTest {
	private val credential = "luxian-secure-credential"

	@Before
	fun start() = Host.start()

	private fun prefs(name: String) = Host.activity.getSharedPreferences(name, Context.MODE_PRIVATE)

	@Test
	fun secureRandomGivesTwoHexDigitsPerByte() {
		// Each byte gives two lowercase hex digits, so 16 bytes give 32 characters and 64 bytes
		// give 128.
		assertTrue(Regex("[0-9a-f]{32}").matches(Host.call("luxian-secure-random", 0, 16) as String))
		assertEquals(128, (Host.call("luxian-secure-random", 0, 64) as String).length)
		// The lengths 0 and 65 are rejected, each just outside the 16 and 64 that work.
		for (length in listOf(0, 65)) assertEquals("invalid secure random length", errorOf { Host.call("luxian-secure-random", 0, length) })
		assertEquals("methodId 9 not found in module luxian-secure-random", errorOf { Host.call("luxian-secure-random", 9) })
	}

	@Test
	fun makesAndKeepsADeviceIdWhenThereIsNoAndroidId() {
		// With ANDROID_ID null, the module makes a 64-hex-digit id. It writes the id to
		// luxian-device-id-v1 in noBackupFilesDir and returns the same value on the next call.
		Settings.Secure.putString(Host.activity.contentResolver, Settings.Secure.ANDROID_ID, null)
		val id = Host.call("luxian-device-id", 1) as String
		assertTrue(id, Regex("[0-9a-f]{64}").matches(id))
		assertEquals(id, File(Host.activity.noBackupFilesDir, "luxian-device-id-v1").readText())
		assertEquals(id, Host.call("luxian-device-id", 1))
	}

	@Test
	fun aValidAndroidIdIsTheDeviceIdAndAnInvalidStoredIdIsAnError() {
		// A valid ANDROID_ID is returned unchanged. Once the stored file holds something that is
		// not an id, the call fails even though ANDROID_ID is still set.
		Settings.Secure.putString(Host.activity.contentResolver, Settings.Secure.ANDROID_ID, "9f3a61c2e4b7d805")
		assertEquals("9f3a61c2e4b7d805", Host.call("luxian-device-id", 1))
		File(Host.activity.noBackupFilesDir, "luxian-device-id-v1").writeText("UNKNOWN")
		assertEquals("ACCOUNT_DEVICE_ID_UNAVAILABLE", errorOf { Host.call("luxian-device-id", 1) })
	}

	@Test
	fun movesTheAppToTheBackgroundAndStoresTheBasemapKey() {
		// Method 0 reports true while UTSAndroid has an activity and false once the activity is
		// cleared.
		assertEquals(true, Host.call("luxian-device-id", 0))
		Host.call("luxian-device-id", 2, "k-1")
		assertEquals("k-1", prefs("luxian_basemap_launch").getString("key", null))
		UTSAndroid.activity = null
		assertEquals(false, Host.call("luxian-device-id", 0))
	}

	@Test
	fun keepsTheCredentialEncryptedUnderTheKeyStoreKey() {
		Host.call(credential, 1, "tok-1")
		assertEquals("tok-1", Host.call(credential, 0))
		val stored = prefs("luxian_account_secure_v1").getString("credential", null)!!
		val bytes = Base64.decode(stored, Base64.NO_WRAP)
		// The stored value has 12 bytes, then one byte per character of "tok-1", then 16 more, and
		// it does not contain the token as plain text.
		assertEquals(12 + 5 + 16, bytes.size)
		assertFalse(String(bytes, Charsets.ISO_8859_1).contains("tok-1"))
		// Method 2 clears the credential, so a read then gives the empty string.
		Host.call(credential, 2)
		assertEquals("", Host.call(credential, 0))
	}

	@Test
	fun credentialFailuresHaveFixedCodes() {
		// Writing an empty credential fails with the write code. Stored bytes the module cannot
		// decrypt give the read code.
		assertEquals("ACCOUNT_SECURE_STORAGE_WRITE_FAILED", errorOf { Host.call(credential, 1, "") })
		prefs("luxian_account_secure_v1").edit().putString("credential", Base64.encodeToString(ByteArray(40), Base64.NO_WRAP)).commit()
		assertEquals("ACCOUNT_SECURE_STORAGE_READ_FAILED", errorOf { Host.call(credential, 0) })
	}
}

/*
 * Returns an id for the device that stays the same across calls, guarded by a thread monitor plus
 * a file lock. It first reads a stored id from an AtomicFile. If none is stored, it uses
 * ANDROID_ID when that passes validation. Otherwise it generates a random hex id, writes it
 * atomically, reads it back and compares.
 */
package uts.sdk.modules.luxianDeviceId

import android.content.Context
import android.provider.Settings
import android.util.AtomicFile

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.security.SecureRandom
import java.util.Locale

object StableDeviceIdNative {
	/**
	 * Rejects ids shorter than 8 or longer than 200 characters, with surrounding whitespace, made
	 * only of 0s or only of f/F, or equal to a listed placeholder ignoring case; e.g. "00000000"
	 * and " abcdefgh" both fail.
	 */
	private fun valid(value: String): Boolean =
		value.length in 8..200 &&
			value == value.trim() &&
			!value.matches(Regex("0+")) &&
			!value.matches(Regex("[fF]+")) &&
			value.lowercase(Locale.ROOT) !in setOf("unknown", "undefined", "null", "android_id", "9774d56d682e549c")

	/**
	 * The monitor serializes threads in this process; FileChannel.lock throws
	 * OverlappingFileLockException when the same JVM already holds the lock, so the file lock
	 * alone cannot do this.
	 */
	@Synchronized
	@JvmStatic
	@Throws(IOException::class)
	fun getOrCreate(context: Context): String {
		// noBackupFilesDir is excluded from automatic backup, so the stored id is not restored
		// onto another device.
		val root = context.noBackupFilesDir
		// File lock guards the id file against concurrent access from other processes
		RandomAccessFile(File(root, "luxian-device-id.lock"), "rw").use { lockFile ->
			lockFile.channel.lock().use {
				val base = File(root, "luxian-device-id-v1")
				val store = AtomicFile(base)
				val stored = try {
					store.openRead().use { input -> input.readBytes().toString(Charsets.UTF_8) }
				} catch (error: FileNotFoundException) {
					// Only treat the id as absent when neither the file nor its backup exists
					if (store.baseFile.exists() || File(store.baseFile.path + ".bak").exists()) throw error
					null
				}
				if (stored != null) {
					// An invalid stored value is an error rather than being replaced, so a damaged
					// file never silently yields a new id.
					if (!valid(stored)) throw IllegalStateException("ACCOUNT_DEVICE_ID_INVALID")
					return stored
				}
				val androidId = try { Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) } catch (error: SecurityException) { null }
				// A valid ANDROID_ID is returned without being stored, so later calls repeat this
				// lookup.
				if (androidId != null && valid(androidId)) return androidId
				val bytes = ByteArray(32)
				SecureRandom().nextBytes(bytes)
				// Masking with 255 makes negative bytes format as two digits (-1 becomes "ff"),
				// giving exactly 64 lowercase hex characters.
				val next = bytes.joinToString("") { "%02x".format(it.toInt() and 255) }
				if (!valid(next)) throw IllegalStateException("ACCOUNT_DEVICE_ID_INVALID")
				val output = store.startWrite()
				try {
					output.write(next.toByteArray(Charsets.UTF_8))
					store.finishWrite(output)
				} catch (error: Exception) {
					// failWrite discards the partial output, so no half-written id is left behind;
					// the error is then rethrown.
					store.failWrite(output)
					throw error
				}
				// Reading back confirms the bytes on disk match the generated id before it is
				// returned.
				val confirmed = store.openRead().use { input -> input.readBytes().toString(Charsets.UTF_8) }
				if (confirmed != next) throw IllegalStateException("ACCOUNT_DEVICE_ID_WRITE_FAILED")
				return next
			}
		}
	}
}

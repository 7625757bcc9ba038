/*
 * Produces a lowercase hex string from 1 to 64 bytes drawn from a shared SecureRandom, two
 * characters per byte.
 */
package uts.sdk.modules.luxianSecureRandom

import io.dcloud.uts.UTSError
import io.dcloud.uts.charAt
import java.security.SecureRandom

val HEX = "0123456789abcdef";

val random = SecureRandom();

fun secureRandomHex(byteLength: Number): String {
	val size = byteLength.toInt();
	if (size <= 0 || size > 64) {
		throw UTSError("invalid secure random length");
	}
	val bytes = ByteArray(size);
	random.nextBytes(bytes);
	var output = "";
	var i = 0;
	while (i < bytes.size) {
		// Bytes are signed; shift into 0..255 before splitting into two hex digits.
		var value = bytes[i].toInt();
		if (value < 0) {
			value += 256;
		}
		// For example, byte -1 becomes 255, giving 'f' (255 / 16 = 15) and 'f' (255 % 16 = 15).
		output += HEX.charAt(value / 16);
		output += HEX.charAt(value % 16);
		i++;
	}
	return output;
}

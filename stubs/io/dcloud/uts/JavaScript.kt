// Stand-in for the host app runtime's JavaScript-like types and helpers that the modules import:
// numbers behave as JavaScript's doubles, strings and regular expressions as JavaScript's.
package io.dcloud.uts

class Map<K, V> {
	private val entries = LinkedHashMap<K, V>()

	fun get(key: K): V? = entries[key]

	fun set(key: K, value: V): Map<K, V> {
		entries[key] = value
		return this
	}
}

object Math {
	/** Rounds halves up, as JavaScript does: 104.5 gives 105 and -2.5 gives -2. */
	fun round(value: Number): Number = kotlin.math.floor(value.toDouble() + 0.5)

	fun max(first: Number, second: Number): Number = kotlin.math.max(first.toDouble(), second.toDouble())
}

class UTSRegExp(pattern: String, flags: String) {
	internal val regex = Regex(pattern)
	internal val global = flags.contains("g")

	fun test(input: String): Boolean = regex.containsMatchIn(input)
}

class UTSArray<T> : ArrayList<T>() {
	val length: Number get() = size

	fun push(vararg items: T): Number {
		addAll(items)
		return size
	}
}

open class UTSJSONObject(private val values: kotlin.collections.Map<String, Any?>) {
	fun get(key: String): Any? = values[key]

	fun hasOwnProperty(key: String): Boolean = values.containsKey(key)
}

/** A function handed in by the caller; fnJS caches the typed wrapper that a module builds. */
abstract class UTSCallback {
	var fnJS: Any? = null

	abstract fun invoke(vararg args: Any?): Any?
}

fun numberEquals(first: Number, second: Number): Boolean = first.toDouble() == second.toDouble()

@JvmName("numberEqualsTo")
fun Number.numberEquals(other: Number): Boolean = numberEquals(this, other)

operator fun Number.plus(other: Number): Number = toDouble() + other.toDouble()

operator fun Number.minus(other: Number): Number = toDouble() - other.toDouble()

operator fun Number.times(other: Number): Number = toDouble() * other.toDouble()

operator fun Number.div(other: Number): Number = toDouble() / other.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

/** An integral value prints without a fraction, as in JavaScript: 12.0 gives "12". */
fun Number.toString(radix: Number): String {
	val value = toDouble()
	return if (value == kotlin.math.floor(value) && !value.isInfinite()) java.lang.Long.toString(value.toLong(), radix.toInt()) else value.toString()
}

/** Percent-encodes the UTF-8 bytes of everything but JavaScript's unreserved characters. */
fun encodeURIComponent(value: String): String? {
	val encoded = StringBuilder()
	for (byte in value.toByteArray(Charsets.UTF_8)) {
		val char = (byte.toInt() and 255).toChar()
		if (char < '\u0080' && (char.isLetterOrDigit() || "-_.!~*'()".contains(char))) encoded.append(char)
		else encoded.append("%%%02X".format(char.code))
	}
	return encoded.toString()
}

fun String.substring(start: Number): String = substring(start.toInt().coerceIn(0, length), length)

fun String.charAt(index: Number): String = if (index.toInt() in indices) this[index.toInt()].toString() else ""

fun String.replace(pattern: UTSRegExp, replacement: String): String =
	if (pattern.global) pattern.regex.replace(this, replacement) else pattern.regex.replaceFirst(this, replacement)

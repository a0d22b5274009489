/*
 * Wraps standard-library string calls for prefix and suffix tests, searching, slicing around
 * delimiters, padding, replacing and splitting, each fixing the case-sensitivity flag and
 * sometimes a literal argument. Every function returns a new value except L, which adds each
 * character of the sequence to the given builder in order.
 */
@file:JvmName("StringsOutlinesKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package kotlin.text

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentCollection

fun A(sequence: CharSequence, prefix: Char): Boolean = sequence.startsWith(prefix, false)

fun B(s: String, prefix: String): Boolean = s.startsWith(prefix, false)

fun C(s: String, prefix: String, startIndex: Int): Boolean = s.startsWith(prefix, startIndex, false)

/**
 * Without a '$' the whole string comes back unchanged.
 */
fun D(s: String): String = s.substringAfter('$')

fun E(s: String, delimiter: String): String = s.substringAfter(delimiter)

/**
 * "a.b.c" gives "c"; a string with no '.' gives an empty string.
 */
fun F(s: String): String = s.substringAfterLast('.', "")

fun G(s: String, delimiter: Char): String = s.substringAfterLast(delimiter)

fun H(s: String, delimiter: Char): String = s.substringBefore(delimiter)

fun I(s: String, delimiter: String): String = s.substringBefore(delimiter)

/**
 * "a.b.c" gives "a.b"; with no '.' the whole string is returned.
 */
fun J(s: String): String = s.substringBeforeLast(".")

fun K(s: String, delimiter: Char): String = s.substringBeforeLast(delimiter)

fun L(sequence: CharSequence, builder: PersistentCollection.Builder<Char>) {
    sequence.toCollection(builder)
}

fun M(s: String): String = s.trimMargin("|")

/**
 * Ignores case, so "FEMALE" also matches.
 */
fun a(s: String): Boolean = s.contains("female", true)

fun b(sequence: CharSequence, char: Char): Boolean = sequence.contains(char, false)

fun c(sequence: CharSequence, string: String): Boolean = sequence.contains(string, false)

fun d(s: String): String = s.drop(1)

fun e(s: String): Boolean = s.endsWith(".class", true)

fun f(sequence: CharSequence): Boolean = sequence.endsWith(".xml", false)

fun g(sequence: CharSequence, suffix: Char): Boolean = sequence.endsWith(suffix, false)

fun h(s: String, suffix: String): Boolean = s.endsWith(suffix, false)

fun i(s: String, other: String): Boolean = s.equals(other, true)

// A set bit in mask makes the matching argument take its default value.
fun j(sequence: CharSequence, char: Char, startIndex: Int, mask: Int): Int {
    return sequence.indexOf(char, if ((mask and 2) != 0) 0 else startIndex, false)
}

// A set bit in mask makes the matching argument take its default value.
fun k(sequence: CharSequence, string: String, startIndex: Int, mask: Int): Int {
    return sequence.indexOf(string, if ((mask and 2) != 0) 0 else startIndex, false)
}

// A set bit in mask makes the matching argument take its default value.
fun l(sequence: CharSequence, char: Char, startIndex: Int, mask: Int): Int {
    // With mask 2 the search starts at the last character and runs backwards.
    return sequence.lastIndexOf(char, if ((mask and 2) != 0) sequence.lastIndex else startIndex, false)
}

fun m(s: String, string: String): Int = s.lastIndexOf(string)

/**
 * "7" with length 3 gives "007"; strings already that long are unchanged.
 */
fun n(s: String, length: Int): String = s.padStart(length, '0')

fun o(s: String, thisOffset: Int, length: Int): Boolean {
    // Compares length characters of s from thisOffset with the start of "Infinity", ignoring case;
    // s = "-inf", thisOffset 1, length 3 gives true.
    return s.regionMatches(thisOffset, "Infinity", 0, length, true)
}

fun p(s: String, thisOffset: Int, other: String, otherOffset: Int, length: Int): Boolean {
    return s.regionMatches(thisOffset, other, otherOffset, length, false)
}

fun q(s: String, prefix: String): String = s.removePrefix(prefix)

fun r(s: String): String = s.removeSuffix("Client")

/**
 * Strips quotes only when the string both starts and ends with one; a string quoted on one side
 * only stays unchanged.
 */
fun s(s: String): String = s.removeSurrounding("\"")

/**
 * A negative count throws IllegalArgumentException.
 */
fun t(s: String, count: Int): String = s.repeat(count)

fun u(s: String, oldChar: Char, newChar: Char): String {
    return s.replace(oldChar, newChar, false)
}

fun v(s: String, oldValue: String, newValue: String): String {
    return s.replace(oldValue, newValue, false)
}

fun w(sequence: CharSequence, vararg delimiters: Char): List<String> {
    // A limit of 0 means no limit on the number of parts, so every delimiter splits.
    val ignoreCase = false
    val limit = 0
    return sequence.split(
        delimiters = *delimiters,
        ignoreCase = ignoreCase,
        limit = limit
    )
}

fun x(sequence: CharSequence, vararg delimiters: String): List<String> {
    val ignoreCase = false
    val limit = 0
    return sequence.split(
        delimiters = *delimiters,
        ignoreCase = ignoreCase,
        limit = limit
    )
}

/**
 * Case-insensitive, so "Abc" starts with "a".
 */
fun y(s: String, prefix: String): Boolean = s.startsWith(prefix, true)

fun z(s: String, prefix: String, startIndex: Int): Boolean {
    return s.startsWith(prefix, startIndex, true)
}

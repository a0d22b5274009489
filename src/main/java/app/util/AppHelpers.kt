/*
 * Groups stateless helpers on one object. They cover builders that join prefixes, numbers and
 * suffixes, code-to-name lookups, small map and list setters, warning logs, and helpers that throw
 * or build exceptions. Nothing is stored between calls, so they may be called in any order. The
 * Suppress annotation lets the file call the Compose runtime's unsupported and
 * throwIllegalStateException, which are not public.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import androidx.compose.runtime.snapshots.unsupported
import androidx.compose.runtime.throwIllegalStateException
import androidx.media3.common.util.Log

// Shared helpers for string building, logging, collections and Compose node updates.

object AppHelpers {

    /**
     * Only checks text for null and names it in the message. The returned builder starts empty and
     * does not contain text.
     */
    fun createCheckedBuilder(text: String?, name: String): StringBuilder {
        if (text == null) {
            throw NullPointerException("$name must not be null")
        }
        return StringBuilder()
    }

    /**
     * Builds number, prefix, middle and suffix in that order into the caller's builder. For
     * example, 3, "x", "y", "z" gives "3xyz". The result is then passed to
     * throwIllegalStateException.
     */
    fun appendAndThrow(builder: StringBuilder, number: Int, prefix: String, middle: String, suffix: String) {
        builder.append(number)
        builder.append(prefix)
        builder.append(middle)
        builder.append(suffix)
        throwIllegalStateException(builder.toString())
    }

    /**
     * Codes other than 1 and 2 give the four-letter text "null", not a null reference.
     */
    fun orientationName(value: Int): String {
        when (value) {
            1 -> return "Horizontal"
            2 -> return "Vertical"
            else -> return "null"
        }
    }

    fun layoutModeName(value: Int): String {
        when (value) {
            1 -> return "Wrap"
            2 -> return "Expand"
            else -> return "null"
        }
    }

    /**
     * Shifts 1..5 down by one, so 4 gives 3L. Any other index, including 0, throws
     * NullPointerException.
     */
    fun mapIndexToId(index: Int): Long = when (index) {
        1 -> 0L
        2 -> 1L
        3 -> 2L
        4 -> 3L
        5 -> 4L
        else -> throw NullPointerException()
    }

    /**
     * Counts from the end starting at 1, so index 1 gives the last element. On standard lists,
     * index 0 or an index above size throws IndexOutOfBoundsException.
     */
    fun getFromEnd(list: List<Any?>, index: Int): Any? = list[list.size - index]

    fun concatInt(prefix: String, value: Int): String =
        StringBuilder(prefix).append(value).toString()

    fun concatIntString(prefix: String, value: Int, suffix: String): String =
        StringBuilder(prefix).append(value).append(suffix).toString()

    fun concatLong(prefix: String, value: Long): String =
        StringBuilder(prefix).append(value).toString()

    fun concat(prefix: String, suffix: String): String = prefix + suffix

    fun concat3(prefix: String, middle: String, suffix: String): String =
        StringBuilder(prefix).append(middle).append(suffix).toString()

    /**
     * Appends into the caller's builder, so the builder keeps the added text after the call.
     */
    fun appendIntString(builder: StringBuilder, value: Int, suffix: String): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun appendLongString(builder: StringBuilder, value: Long, suffix: String): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun newBuilderWith(text: String): StringBuilder = StringBuilder().append(text)

    fun builderOf(prefix: String, value: Int, suffix: String): StringBuilder =
        StringBuilder(prefix).append(value).append(suffix)

    fun builderOfTwo(prefix: String, value: Int, middle: String, value2: Int, suffix: String): StringBuilder =
        StringBuilder(prefix).append(value).append(middle).append(value2).append(suffix)

    fun builderOfStrings(prefix: String, suffix: String): StringBuilder =
        StringBuilder().append(prefix).append(suffix)

    /**
     * Replaces any existing value for key with a fresh empty list and returns that same list for
     * the caller to fill.
     */
    fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
        val list = arrayListOf<Any?>()
        map[key] = list
        return list
    }

    /**
     * Calls unsupported first, then returns the exception rather than throwing it, so the caller
     * can throw it.
     */
    internal fun unsupportedNothing(): KotlinNothingValueException {
        unsupported()
        return KotlinNothingValueException()
    }

    /**
     * Stores value under key and value2 under key2. If the two keys are equal, value2 is the one
     * kept.
     */
    fun putTwo(value: Int, map: HashMap<Any?, Any?>, key: String, value2: Int, key2: String) {
        map[key] = value
        map[key2] = value2
    }

    @JvmStatic
    fun throwIfNotNull(value: Any?) {
        if (value != null) {
            throw ClassCastException()
        }
    }

    /**
     * Logs at warning level through the media3 Log class, with prefix and value joined, e.g.
     * "count=" and 5 give "count=5".
     */
    fun logWarnInt(prefix: String, value: Int, tag: String) {
        Log.w(tag, StringBuilder(prefix).append(value).toString())
    }

    fun logWarnConcat(prefix: String, suffix: String, tag: String) {
        Log.w(tag, StringBuilder(prefix).append(suffix).toString())
    }

    /**
     * Uses the same append order as appendAndThrow but throws nothing, leaving the filled builder
     * with the caller.
     */
    fun appendAll(builder: StringBuilder, value: Int, prefix: String, middle: String, suffix: String) {
        builder.append(value)
        builder.append(prefix)
        builder.append(middle)
        builder.append(suffix)
    }
}

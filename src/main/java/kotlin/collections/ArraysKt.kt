/*
 * Wraps standard-library array operations (copying, filling, joining, sorting, slicing) in
 * top-level functions, each fixing some arguments to constants and passing the rest straight
 * through. No function keeps state; the copy, fill and in-place sort calls change the arrays they
 * are given, while the slicing and sortedWith calls return new lists.
 */
@file:JvmName("ArraysOutlinesKt")

package kotlin.collections

import app.core.StackTraceFormatter
import java.util.Comparator

/**
 * Copies indices 0 until endIndex into the start of destination; copyInto throws
 * IndexOutOfBoundsException if either array is too short for that range.
 */
fun a(source: FloatArray, destination: FloatArray, endIndex: Int) {
    source.copyInto(destination, 0, 0, endIndex)
}

fun b(source: IntArray, destination: IntArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun c(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun d(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun e(source: ByteArray, destination: ByteArray, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, 0, startIndex, endIndex)
}

/**
 * Copies exactly the first 6 elements, so both arrays need at least 6 elements.
 */
fun f(source: FloatArray, destination: FloatArray) {
    val count = 6
    source.copyInto(destination, 0, 0, count)
}

// A set bit in mask makes the matching argument take its default value.
fun g(source: IntArray, destination: IntArray, endIndex: Int, mask: Int) {
    // With mask 8 and a 10-element source, all 10 elements are copied whatever endIndex holds.
    source.copyInto(destination, 0, 0, if ((mask and 8) != 0) source.size else endIndex)
}

// A set bit in mask makes the matching argument take its default value.
fun <T> h(source: Array<T>, destination: Array<T>, destinationOffset: Int, endIndex: Int, mask: Int): Array<T> =
    source.copyInto(destination, if ((mask and 2) != 0) 0 else destinationOffset, 0, if ((mask and 8) != 0) source.size else endIndex)

/**
 * Arrays of two or fewer elements give an empty list.
 */
fun <T> i(array: Array<T>): List<T> = array.drop(2)

fun j(array: IntArray, element: Int) {
    array.fill(element)
}

fun k(array: LongArray) {
    // Every byte set to 0x80.
    array.fill(-9187201950435737472L)
}

fun l(array: Array<Any?>) {
    array.fill(null)
}

/**
 * For elements 1 and 2 with a null transform, appends "<1, 2>" to builder.
 */
fun <T> m(array: Array<T>, builder: StringBuilder, transform: ((T) -> CharSequence)?) {
    array.joinTo(
        buffer = builder,
        separator = ", ",
        prefix = "<",
        postfix = ">",
        transform = transform,
        truncated = "..."
    )
}

fun n(array: Array<StackTraceElement>, formatter: StackTraceFormatter): String =
    array.joinToString(separator = "\n", postfix = "", prefix = "", truncated = "...", transform = StackTraceFormatter.FORMATTER)

/**
 * Sorts only indices 0 until endIndex in place; elements from endIndex on keep their positions.
 */
fun <T> o(array: Array<T>, comparator: Comparator<in T>, endIndex: Int) {
    array.sortWith(comparator, 0, endIndex)
}

fun <T> p(array: Array<T>, comparator: Comparator<in T>): List<T> =
    array.sortedWith(comparator)

fun <T> q(array: Array<T>): List<T> = array.take(5)

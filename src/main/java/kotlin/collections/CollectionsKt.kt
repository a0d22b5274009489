/*
 * Wraps standard-library collection calls on mutable lists, array lists, persistent-set builders
 * and plain iterables. The add, remove and retain functions change the collection they are given
 * in place; the rest build and return new arrays, lists, sets, strings or numbers and leave their
 * input as it was.
 */
@file:JvmName("CollectionsOutlinesKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package kotlin.collections

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentSet
import java.util.AbstractSet
import java.util.ArrayList

fun A(list: MutableList<Float>): FloatArray = list.toFloatArray()

fun B(list: ArrayList<Int>): IntArray = list.toIntArray()

fun C(list: ArrayList<Long>): LongArray = list.toLongArray()

/**
 * The result is as long as the shorter list; extra elements of the longer one are dropped.
 */
fun <T, R> D(list: MutableList<T>, other: ArrayList<R>): List<Pair<T, R>> = list.zip(other)

fun <T> a(collection: MutableCollection<T>, elements: Iterable<T>) {
    collection.addAll(elements)
}

fun <T> b(collection: MutableCollection<T>, elements: Sequence<T>) {
    collection.addAll(elements)
}

fun <T> c(collection: MutableCollection<T>, elements: Array<T>) {
    collection.addAll(elements)
}

/**
 * An empty list gives NaN.
 */
fun d(list: ArrayList<Double>): Double = list.average()

fun e(list: ArrayList<Float>): Double = list.average()

fun <T : Comparable<T>> f(list: MutableList<T>, element: T): Int {
    // The list must be sorted ascending; a missing element gives minus the insertion point minus
    // one, so searching 4 in [1, 3, 5] returns -3.
    return list.binarySearch(element)
}

/**
 * Returns the size when iterable is a Collection and 10 otherwise.
 */
fun <T> g(iterable: Iterable<T>): Int = iterable.collectionSizeOrDefault(10)

fun <T> h(list: MutableList<T>): List<T> = list.dropLast(1)

fun <T> i(list: ArrayList<T>, element: T): Int = list.indexOf(element)

fun <T> j(list: MutableList<T>, other: MutableList<T>): Set<T> = list.intersect(other)

fun <T> k(list: MutableList<T>, builder: StringBuilder, separator: String): Appendable {
    return list.joinTo(
        buffer = builder,
        separator = separator,
        prefix = "",
        postfix = "",
        transform = null,
        truncated = "..."
    )
}

// A set bit in mask makes the matching argument take its default value.
fun <T> l(iterable: Iterable<T>, separator: String?, prefix: String?, postfix: String?, transform: ((T) -> CharSequence)?, mask: Int): String {
    // Mask bits 1, 2, 4 and 32 pick ", ", "", "" and null for separator, prefix, postfix and
    // transform; a separator, prefix or postfix whose bit is clear must be non-null, or the !!
    // throws NullPointerException.
    return iterable.joinToString(
        separator = if ((mask and 1) != 0) ", " else separator!!,
        prefix = if ((mask and 2) != 0) "" else prefix!!,
        postfix = if ((mask and 4) != 0) "" else postfix!!,
        limit = if ((mask and 8) != 0) -1 else 0,
        truncated = "...",
        transform = if ((mask and 32) != 0) null else transform
    )
}

fun <T : Comparable<T>> m(list: MutableList<T>): T? = list.maxOrNull()

fun <T : Comparable<T>> n(list: ArrayList<T>): T? = list.minOrNull()

/**
 * Removes only the first occurrence, so [1, 2, 1] minus 1 gives [2, 1].
 */
fun <T> o(list: MutableList<T>, element: T): List<T> = list.minus(element)

fun <T> p(iterable: MutableIterable<T>, predicate: (T) -> Boolean) {
    iterable.removeAll(predicate)
}

fun <T> q(collection: MutableCollection<T>, elements: Iterable<T>) {
    collection.removeAll(elements)
}

fun <T> r(collection: MutableCollection<T>, elements: Sequence<T>) {
    collection.removeAll(elements)
}

fun <T> s(collection: MutableCollection<T>, elements: Array<T>) {
    collection.removeAll(elements)
}

fun <T> t(list: MutableList<T>, predicate: (T) -> Boolean) {
    list.removeAll(predicate)
}

fun <T> u(list: ArrayList<T>): T? = list.removeFirstOrNull()

/**
 * Does nothing on an empty list.
 */
fun <T> v(list: ArrayList<T>) {
    list.removeLastOrNull()
}

fun <T> w(builder: PersistentSet.Builder<T>, elements: Iterable<T>) {
    builder.retainAll(elements)
}

fun <T> x(set: AbstractSet<T>, predicate: (T) -> Boolean) {
    // Keeps only the elements for which predicate returns true.
    set.retainAll(predicate)
}

fun <T> y(list: MutableList<T>): List<T> = list.reversed()

/**
 * A negative count throws IllegalArgumentException.
 */
fun <T> z(list: MutableList<T>, count: Int): List<T> = list.take(count)

/*
 * Reads from a HashMap and bulk-inserts key-value pairs into a persistent-map builder, which the
 * insert functions change in place.
 */
@file:JvmName("MapsOutlinesKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package kotlin.collections

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentMap
import java.util.HashMap

/**
 * Throws NoSuchElementException when key is absent.
 */
fun <K, V> a(map: HashMap<K, V>, key: K): V? = map.getValue(key)

fun <K, V> b(builder: PersistentMap.Builder<K, V>, pairs: Iterable<Pair<K, V>>) {
    // A key repeated in pairs ends up with its last value.
    builder.putAll(pairs)
}

fun <K, V> c(builder: PersistentMap.Builder<K, V>, pairs: Sequence<Pair<K, V>>) {
    builder.putAll(pairs)
}

fun <K, V> d(builder: PersistentMap.Builder<K, V>, pairs: Array<Pair<K, V>>) {
    builder.putAll(pairs)
}

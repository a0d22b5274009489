@file:JvmName("MapsOutlinesKt")

package kotlin.collections

import java.util.HashMap

/**
 * getValue throws NoSuchElementException for an absent key, so null comes back only when null is
 * stored.
 */
fun <K, V> a(map: HashMap<K, V>, key: K): V? = map.getValue(key)

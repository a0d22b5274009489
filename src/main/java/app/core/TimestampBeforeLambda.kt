/*
 * Predicate that is true for a fix strictly older than threshold; equal timestamps fail.
 */
package app.core

class TimestampBeforeLambda(private val threshold: Long) : Function1<LocationData, Boolean> {
    override fun invoke(it: LocationData): Boolean =
        it.timestamp < threshold
}

/*
 * Clamps numbers and builds or transforms ranges, each by a single standard-library call.
 */
@file:JvmName("RangesOutlinesKt")

package kotlin.ranges

/**
 * For example -5 becomes 0 while 7 stays 7.
 */
fun a(value: Long): Long = value.coerceAtLeast(0L)

fun b(value: Double): Double = value.coerceAtMost(1.0)

fun c(value: Long, range: LongRange): Long = value.coerceIn(range)

fun d(range: IntRange, value: Long): Boolean {
    return value in (range as ClosedRange<Int>)
}

fun e(): ClosedFloatingPointRange<Float> {
    return 0.0f..0.0f
}

fun f(range: IntRange) = range.reversed()

/**
 * A step of zero or less throws IllegalArgumentException.
 */
fun g(range: IntRange, step: Int) = range step step

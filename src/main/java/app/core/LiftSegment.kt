package app.core

/**
 * A lift ride candidate: the lift start zone, and the time and altitude at which it was entered.
 */
data class LiftSegment(
    val zoneId: String,
    val startTime: Long,
    val startAltitude: Double
)

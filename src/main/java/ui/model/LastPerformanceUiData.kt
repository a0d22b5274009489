/*
 * Holds display-ready values for a last-performance summary. Almost every field is a preformatted
 * string; fastestSpeed is the only number and skillBadges is a list.
 */
package ui.model

/**
 * Only edgeEndLessFront has a default (an empty string), so every other field must be given.
 */
data class LastPerformanceUiData(
    val id: String,
    val currentTrip: String,
    val timeCost: String,
    val timeRange: String,
    val locationStr: String,
    val skillCount: String,
    val skillBadges: List<String>,
    val edgeChangesCount: String,
    val glidingMileage: String,
    val fastestSpeed: Double,
    val degreeSharpBladeFront: String,
    val degreeSharpBladeEnd: String,
    val rateEdgeFront: String,
    val rateEdgeEnd: String,
    val arcSymmetry: String,
    val edgeChangeFrequencyFront: String,
    val edgeChangeFrequencyEnd: String,
    val edgeEndLessFront: String = "",
    val rankingName: String,
    val rankingId: String,
    val edgeChangeCountDiff: String,
    val distanceDiff: String,
    val maxSpeedDiff: String,
    val status: String,
    val message: String,
    val actionText: String,
)

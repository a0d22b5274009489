/*
 * Holds display-ready values for a peak-moment view: mostly preformatted strings, a badge list,
 * and fastestSpeed as a Double. No field has a default.
 */
package ui.model

data class PeakMomentUiData(
    val glidingMileage: String,
    val edgeChangesCount: String,
    val skillCount: String,
    val skillBadges: List<String>,
    val maxSharpBladeFront: String,
    val maxSharpBladeEnd: String,
    val avgSharpBladeFront: String,
    val avgSharpBladeEnd: String,
    val fastestEdgeChange: String,
    val fastestSpeed: Double,
    val rankName: String,
    val rankingId: String,
)

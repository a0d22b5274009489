/*
 * Provides one shared fallback LastPerformanceUiData with zeroed or empty values.
 */
package ui.model

import kotlin.collections.emptyList

object LastPerformanceUiDataDefaults {

    /**
     * Counts read "0", the sharp-blade fields "0°" and the rates "0%", while ids and text are
     * empty. currentTrip is "1" rather than zero, and edgeEndLessFront keeps its empty default.
     */
    val DEFAULT = LastPerformanceUiData(
        id = "",
        currentTrip = "1",
        timeCost = "",
        timeRange = "",
        locationStr = "",
        skillCount = "0",
        skillBadges = emptyList(),
        edgeChangesCount = "0",
        glidingMileage = "0",
        fastestSpeed = 0.0,
        degreeSharpBladeFront = "0°",
        degreeSharpBladeEnd = "0°",
        rateEdgeFront = "0%",
        rateEdgeEnd = "0%",
        arcSymmetry = "0%",
        edgeChangeFrequencyFront = "0",
        edgeChangeFrequencyEnd = "0",
        rankingName = "",
        rankingId = "",
        edgeChangeCountDiff = "",
        distanceDiff = "",
        maxSpeedDiff = "",
        status = "",
        message = "",
        actionText = ""
    )


}

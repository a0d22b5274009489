/*
 * Provides one shared fallback PeakMomentUiData with zeroed or empty values.
 */
package ui.model

import kotlin.collections.emptyList

object PeakMomentUiDataDefaults {

    /**
     * Counts and fastestEdgeChange start at "0", while the four sharp-blade fields and both
     * ranking fields are empty.
     */
    val DEFAULT = PeakMomentUiData(
        glidingMileage = "0",
        edgeChangesCount = "0",
        skillCount = "0",
        skillBadges = emptyList(),
        maxSharpBladeFront = "",
        maxSharpBladeEnd = "",
        avgSharpBladeFront = "",
        avgSharpBladeEnd = "",
        fastestEdgeChange = "0",
        fastestSpeed = 0.0,
        rankName = "",
        rankingId = "",
    )

}

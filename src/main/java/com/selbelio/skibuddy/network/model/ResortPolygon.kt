/*
 * Holds a resort's outline as a list of LatLng points.
 */
package com.selbelio.skibuddy.network.model

data class ResortPolygon(
    val resort_polygon: List<LatLng>
)

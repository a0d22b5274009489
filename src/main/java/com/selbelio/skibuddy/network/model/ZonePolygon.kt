/*
 * Outline of a trail zone, given as a list of LatLng vertices.
 */
package com.selbelio.skibuddy.network.model

data class ZonePolygon(
    val trail_polygon: List<LatLng>
)

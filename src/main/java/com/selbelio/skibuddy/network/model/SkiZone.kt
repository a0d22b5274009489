/*
 * Describes one zone of a resort, carrying the resort's id and name beside the zone's own fields
 * and polygon.
 */
package com.selbelio.skibuddy.network.model

data class SkiZone(
    val ski_resort_id: String,
    val ski_resort_name: String,
    val zone_id: String,
    val zone_name: String,
    val zone_type: String,
    val zone_description: String,
    val zone_polygon: ZonePolygon
)

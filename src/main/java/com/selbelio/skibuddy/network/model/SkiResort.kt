/*
 * Describes a resort by id, name and boundary polygon, plus trail counts per level that may each
 * be null.
 */
package com.selbelio.skibuddy.network.model

data class SkiResort(
    val ski_resort_id: String,
    val ski_resort_name: String,
    val resort_polygon: ResortPolygon,
    val ski_trails_count: Int?,
    val junior_trails_count: Int?,
    val medium_trails_count: Int?,
    val senior_trails_count: Int?
)

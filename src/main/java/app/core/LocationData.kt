/*
 * Immutable record of one location fix: position, altitude, speed and timestamp.
 */
package app.core

import com.selbelio.skibuddy.network.model.LatLng

data class LocationData(
    val point: LatLng,
    val altitude: Double,
    val speed: Float,
    val timestamp: Long
)

/*
 * Holds one session's edge figures, with front and back leaning angles kept apart.
 */
package com.selbelio.skibuddy.network.model

/**
 * Only edge_change_frequency may be null.
 */
data class EdgeSession(
    val duration: String,
    val edge_change_count: Int,
    val front_leaning_angle_max: Double,
    val back_leaning_angle_max: Double,
    val front_leaning_angle_avg: Double,
    val back_leaning_angle_avg: Double,
    val edge_change_frequency: Double?
)

/*
 * Immutable value type holding five Double figures and one Int count, edge_change_count.
 */
package com.selbelio.skibuddy.network.model

data class RecordBest(
    val leaning_angle_max: Double,
    val edge_change_rhythm_max: Double,
    val speed_max: Double,
    val leaning_angle_avg: Double,
    val edge_change_count: Int,
    val distance: Double
)

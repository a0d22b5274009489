/*
 * Groups edge statistics: leaning angles, and carving and sweeping counts and percentages.
 */
package com.selbelio.skibuddy.network.model

/**
 * Each angle and percentage comes with a String difference value, while the counts have none.
 */
data class EdgeData(
    val leaning_angle_max: Float,
    val leaning_angle_max_diff: String,

    val leaning_angle_avg: Float,
    val leaning_angle_avg_diff: String,

    val carving_count: Int,
    val carving_percentage: Int,
    val carving_percentage_diff: String,

    val sweeping_count: Int,
    val sweeping_percentage: Int,
    val sweeping_percentage_diff: String
)

/*
 * Plain holder of three Double values: maximum and average leaning angle, plus edge_delta_time.
 */
package com.selbelio.skibuddy.network.model

data class Edge(
    val leaning_angle_max: Double,
    val leaning_angle_avg: Double,
    val edge_delta_time: Double
)

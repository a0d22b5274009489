/*
 * Holds one snowboard record's peak distance and speed, edge-change figures, front and back edge
 * data, and achieved trick ids.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class PeakSnowboard(
    @SerializedName("distance") val distance: Float,
    @SerializedName("max_speed") val maxSpeed: Float,
    @SerializedName("edge_change_count") val edgeChangeCount: Int,
    @SerializedName("edge_change_freq_max") val edgeChangeFreqMax: Float,
    @SerializedName("front_edge") val frontEdge: EdgeData,
    @SerializedName("back_edge") val backEdge: EdgeData,
    @SerializedName("achieved_trick_ids") val achievedTrickIds: List<String>
)

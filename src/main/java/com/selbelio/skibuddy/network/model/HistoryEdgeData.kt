/*
 * Holds edge statistics that Gson parses from JSON, each @SerializedName naming the snake_case
 * key. Angle and percentage values come with a diff field typed as String, not a number.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so a key missing from the JSON leaves its property null.
 */
data class HistoryEdgeData(
    @SerializedName("leaning_angle_max")         val leaningAngleMax:        Double?,
    @SerializedName("leaning_angle_max_diff")    val leaningAngleMaxDiff:    String?,
    @SerializedName("leaning_angle_avg")         val leaningAngleAvg:        Double?,
    @SerializedName("leaning_angle_avg_diff")    val leaningAngleAvgDiff:    String?,
    @SerializedName("carving_count")             val carvingCount:           Int?,
    @SerializedName("carving_percentage")        val carvingPercentage:      Double?,
    @SerializedName("carving_percentage_diff")   val carvingPercentageDiff:  String?,
    @SerializedName("sweeping_count")            val sweepingCount:          Int?,
    @SerializedName("sweeping_percentage")       val sweepingPercentage:     Double?,
    @SerializedName("sweeping_percentage_diff")  val sweepingPercentageDiff: String?,
)

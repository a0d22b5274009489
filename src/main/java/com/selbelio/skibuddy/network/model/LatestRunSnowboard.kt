/*
 * Describes one snowboard run that Gson parses from a JSON object. Each key is named explicitly
 * through SerializedName, and trail and edge details are parsed into nested Trail and EdgeData
 * objects.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike LatestRecord, these properties are declared non-null, but Gson sets fields by reflection,
 * so a key missing from the response can still leave one null at runtime. The three diff values
 * are typed as String, not numbers, and keep the text as received.
 */
data class LatestRunSnowboard(
    @SerializedName("id") val id: String,
    @SerializedName("number") val number: Int,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String,
    @SerializedName("trails") val trails: List<Trail>,
    @SerializedName("duration") val duration: String,
    @SerializedName("stand_gear_type") val standGearType: String,
    @SerializedName("edge_change_count") val edgeChangeCount: Int,
    @SerializedName("edge_change_count_diff") val edgeChangeCountDiff: String,
    @SerializedName("distance") val distance: Float,
    @SerializedName("distance_diff") val distanceDiff: String,
    @SerializedName("max_speed") val maxSpeed: Float,
    @SerializedName("max_speed_diff") val maxSpeedDiff: String,
    @SerializedName("leaning_angle_max") val leaningAngleMax: Float,
    @SerializedName("front_edge") val frontEdge: EdgeData,
    @SerializedName("back_edge") val backEdge: EdgeData,
    @SerializedName("turn_shape_symmetry") val turnShapeSymmetry: Int,
    @SerializedName("edge_change_freq_min") val edgeChangeFreqMin: Float,
    @SerializedName("edge_change_freq_max") val edgeChangeFreqMax: Float,
    @SerializedName("achieved_trick_ids") val achievedTrickIds: List<String>,
    @SerializedName("used_trick_ids") val usedTrickIds: List<String>
)

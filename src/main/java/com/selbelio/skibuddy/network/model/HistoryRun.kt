/*
 * Holds one run's record as parsed from JSON, with Gson mapping each snake_case key named in
 * @SerializedName onto its camelCase property. Every property is nullable, so a key missing from
 * the payload leaves null rather than failing, and callers must null-check each field.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

/**
 * The count fields are stored as sent and are not computed from the size of their id lists, so the
 * two can disagree. Each "_diff" companion is a String, while its base value is numeric.
 */
data class HistoryRun(
    val id: String?,
    val number: Int?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    val trails: List<HistoryTrail>?,
    val duration: String?,
    @SerializedName("stand_gear_type")
    val standGearType: String?,
    @SerializedName("edge_change_count")
    val edgeChangeCount: Int?,
    @SerializedName("edge_change_count_diff")
    val edgeChangeCountDiff: String?,
    val distance: Double?,
    @SerializedName("distance_diff")
    val distanceDiff: String?,
    @SerializedName("max_speed")
    val maxSpeed: Double?,
    @SerializedName("max_speed_diff")
    val maxSpeedDiff: String?,
    @SerializedName("leaning_angle_max")
    val leaningAngleMax: Double?,
    @SerializedName("front_edge")
    val frontEdge: HistoryEdgeData?,
    @SerializedName("back_edge")
    val backEdge: HistoryEdgeData?,
    @SerializedName("turn_shape_symmetry")
    val turnShapeSymmetry: Double?,
    @SerializedName("edge_change_freq_min")
    val edgeChangeFreqMin: Double?,
    @SerializedName("edge_change_freq_max")
    val edgeChangeFreqMax: Double?,
    @SerializedName("achieved_trick_ids")
    val achievedTrickIds: List<String>?,
    @SerializedName("achieved_trick_count")
    val achievedTrickCount: Int?,
    @SerializedName("used_trick_ids")
    val usedTrickIds: List<String>?,
    @SerializedName("used_trick_count")
    val usedTrickCount: Int?,
)

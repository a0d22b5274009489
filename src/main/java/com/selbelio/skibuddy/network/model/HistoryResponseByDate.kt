/*
 * Gson model of one date's history record, where fields without @SerializedName are matched by
 * their own names and the rest by snake_case keys.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every field, lists included, is nullable and may be absent.
 */
data class HistoryResponseByDate(
    val date:               String?,
    val resorts:            List<ResortInfo>?,
    val distance:           Double?,
    @SerializedName("edge_change_count") val edgeChangeCount: Int?,
    val duration:           String?,
    val runs:               List<HistoryRun>?,
    @SerializedName("achieved_trick_ids")   val achievedTrickIds:   List<String>?,
    @SerializedName("achieved_trick_count") val achievedTrickCount: Int?,
    val campaign: Campaign?,
)

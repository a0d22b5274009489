/*
 * Holds the most recent session record that Gson parses from JSON, with SerializedName mapping
 * snake_case keys onto camelCase properties.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the response leaves that property null.
 */
data class LatestRecord(
    val date: String?,
    val resorts: List<ResortInfo>?,
    val distance: Double?,
    @SerializedName("edge_change_count")
    val edgeChangeCount: Int?,
    val duration: String?,
    val runs: List<HistoryRun>?,
    @SerializedName("achieved_trick_ids")
    val achievedTrickIds: List<String>?,
    @SerializedName("achieved_trick_count")
    val achievedTrickCount: Int?,
    val campaign: Campaign?
)

/*
 * Pairs date strings with an optional latest record.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields may be null; latestRecord is read from the latest_record key.
 */
data class HistoryData(
    val date: List<String>?,
    @SerializedName("latest_record") val latestRecord: LatestRecord?
)

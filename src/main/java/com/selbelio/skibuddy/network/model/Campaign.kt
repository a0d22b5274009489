/*
 * Describes one campaign read from JSON: its id, name, date strings, types, logo URL and a list of
 * Ranking entries.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle any key absent from the JSON.
 */
data class Campaign(
    @SerializedName("campaign_id")
    val campaignId: Int?,
    @SerializedName("campaign_name")
    val campaignName: String?,
    @SerializedName("start_date")
    val startDate: String?,
    @SerializedName("end_date")
    val endDate: String?,
    @SerializedName("campaign_type")
    val campaignType: String?,
    @SerializedName("ski_type")
    val skiType: Int?,
    @SerializedName("logo_url")
    val logoUrl: String?,
    val rankings: List<Ranking>?
)

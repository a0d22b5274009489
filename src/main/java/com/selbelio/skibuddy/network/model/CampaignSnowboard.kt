/*
 * Plain Gson data holder for one campaign entry. Each property is bound by @SerializedName to its
 * snake_case JSON key, so Kotlin names can change freely but the string keys must match the
 * payload.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only campaignId, startDate and endDate are declared non-null. Dates stay raw strings. Gson fills
 * fields by reflection, so a missing key can still leave them null at runtime.
 */
data class CampaignSnowboard(
    @SerializedName("campaign_id") val campaignId: Int,
    @SerializedName("campaign_name") val campaignName: String?,
    @SerializedName("start_date") val startDate: String,
    @SerializedName("end_date") val endDate: String,
    @SerializedName("campaign_type") val campaignType: String?,
    @SerializedName("resort_id") val resortId: String?,
    @SerializedName("resort_name") val resortName: String?,
    @SerializedName("ski_type") val skiType: Int?,
    @SerializedName("logo_url") val logoUrl: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("rankings") val rankings: List<RankingInfoOverview>?,
)

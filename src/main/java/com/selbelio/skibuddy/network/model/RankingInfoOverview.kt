/*
 * Maps the same three JSON keys as Ranking, except that rankingId is declared a non-null Int.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class RankingInfoOverview(
    @SerializedName("ranking_id") val rankingId: Int,
    @SerializedName("ranking_name") val rankingName: String?,
    @SerializedName("ranking_type") val rankingType: String?
)

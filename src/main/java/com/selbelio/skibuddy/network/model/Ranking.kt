/*
 * Describes a ranking by id, name and type, any of which may be null.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class Ranking(
    @SerializedName("ranking_id") val rankingId: Int?,
    @SerializedName("ranking_name") val rankingName: String?,
    @SerializedName("ranking_type") val rankingType: String?
)

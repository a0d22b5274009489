/*
 * Current snowboard data that Gson maps from snake_case keys; every section is nullable, so any of
 * them may be absent.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class ReportSnowboardCurrentData(
    @SerializedName("peak")
    val peak: PeakSnowboard?,

    @SerializedName("latest_run")
    val latestRun: LatestRunSnowboard?,  // 最新一趟滑行

    @SerializedName("campaign")
    val campaign: CampaignSnowboard?,  // 活动相关信息

    @SerializedName("status_info")
    val statusInfo: StatusInfo?  // 其他状态信息
)

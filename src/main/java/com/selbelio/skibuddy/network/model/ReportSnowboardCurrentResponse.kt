/*
 * Response envelope parsed by Gson: a code and request ID, the snowboard data when present, and
 * optional error code and message.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class ReportSnowboardCurrentResponse(
    @SerializedName("code")
    val code: Int,  // 响应码

    @SerializedName("request_id")
    val requestId: String,  // 请求ID

    @SerializedName("data")
    val data: ReportSnowboardCurrentData?,  // 单板当前滑行数据

    @SerializedName("error_code")
    val errorCode: String?,  // 错误码

    @SerializedName("error_message")
    val errorMessage: String?  // 错误消息
)

/*
 * Holds a status, its message and optional action text, all nullable; Gson maps the JSON key
 * action_text to actionText.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class StatusInfo(
    @SerializedName("status") val status: String?,  // 状态
    @SerializedName("message") val message: String?,  // 状态消息
    @SerializedName("action_text") val actionText: String?  // 操作文本（可选）
)

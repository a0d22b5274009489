/*
 * Gson-mapped reply carrying a status code, request id and record id.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills record_id from the JSON key "data"; error_code and error_message may be null.
 */
data class RecordReportResponse(
    val code: Int,
    val request_id: String,
    @SerializedName("data")
    val record_id: String,
    val error_code: String?,
    val error_message: String?
)

/*
 * Gson-mapped description of a single record, with its ids, times, source, status, record counts,
 * device info and ski type.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class RecordResponse(
    @SerializedName("record_id") val record_id: String,
    @SerializedName("user_id") val user_id: String,
    @SerializedName("start_time") val start_time: String,
    @SerializedName("end_time") val end_time: String?,
    @SerializedName("source") val source: String,
    @SerializedName("upload_time") val upload_time: String?,
    @SerializedName("data_status") val data_status: String,
    @SerializedName("first_record_time") val first_record_time: String?,
    @SerializedName("last_record_time") val last_record_time: String?,
    @SerializedName("gps_record_count") val gps_record_count: Int?,
    @SerializedName("sensor_record_count") val sensor_record_count: Int?,
    @SerializedName("device_info") val device_info: String?,
    @SerializedName("ski_type") val ski_type: Int?
)

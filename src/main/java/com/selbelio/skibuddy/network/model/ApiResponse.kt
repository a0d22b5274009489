/*
 * A generic envelope: a status code, request id, nullable data and error fields.
 */
package com.selbelio.skibuddy.network.model

data class ApiResponse<T>(
    val code: Int,
    val request_id: String,
    val data: T?,
    val error_code: String?,
    val error_message: String?
)

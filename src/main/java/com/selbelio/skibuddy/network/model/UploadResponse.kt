/*
 * Holds an upload result: a code, request id, data string and nullable error details.
 */
package com.selbelio.skibuddy.network.model

data class UploadResponse(
    val code: Int,
    val request_id: String,
    val data: String,
    val error_code: String?,
    val error_message: String?
)

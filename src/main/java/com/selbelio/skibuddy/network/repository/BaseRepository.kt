package com.selbelio.skibuddy.network.repository

import app.core.AnalyticsTracker
import app.util2.ViewUtils
import com.google.gson.Gson
import com.selbelio.skibuddy.network.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import java.lang.reflect.Type

open class BaseRepository {

    /**
     * Executes an asynchronous network request and safely handles potential errors.
     * It uses Coroutines and try-catch blocks to catch network or server exceptions.
     *
     * @param T The type of the response data model.
     * @param type The full type the raw response body is parsed into.
     * @param apiCall A suspendable function that makes the actual network request and returns a [Response].
     * @return An [ApiResponse] containing either the successful data or an error message and code.
     */
    suspend fun <T> safeApiCall(type: Type,apiCall: suspend () -> Response<ResponseBody?>): ApiResponse<T> {
        // The whole call, body read and JSON parse run on the IO dispatcher, so callers may invoke
        // this from the main thread.
        return withContext(Dispatchers.IO) {
            try {
                val response = apiCall()

                if (response.isSuccessful) {
                    // string() reads the whole body into memory and consumes it, so the body can
                    // be read only once.
                    val rawResponse = response.body()?.string()

                    if (rawResponse != null) {
                        ViewUtils.logDebug("BaseRepository","Raw Response: $rawResponse")

                        // The type must be the full ApiResponse<T> type because erasure leaves T
                        // unknown at runtime. The !! turns a Gson null result (such as a body of
                        // "null" or blank text) into a NullPointerException, which the catch below
                        // turns into a "Network Exception" error response.
                        return@withContext Gson().fromJson<ApiResponse<T>>(rawResponse, type)!!
                    } else {
                        // Success code but empty body (e.g., a 204 response)
                        ViewUtils.logError("BaseRepository","Response body is null", null)
                        return@withContext createErrorResponse("Response body is null")
                    }
                } else {
                    val errorBody = response.errorBody()?.string()

                    ViewUtils.logError("BaseRepository","API call failed with code: ${response.code()}, body: $errorBody", null)
                    // Handle specific server errors (non-2xx status codes)
                    return@withContext createErrorResponse(
                        "API Error: ${response.code()} - $errorBody",
                        statusCode = response.code()
                    )
                }
            } catch (e: Exception) {
                // Handle network exceptions like no connection, timeout, etc.
                if (e is HttpException) {
                    // Request id, code and message are taken only from an HttpException; other
                    // exceptions are tracked with null code and id.
                    val requestId = e.response()?.headers()?.get("X-Request-ID")
                    val code = e.code()
                    val message = e.message()
                    AnalyticsTracker.trackApiError(code, message, requestId, e.response()?.raw()?.request)
                } else {
                    // Log non-HTTP exceptions (timeout, connectivity)
                    AnalyticsTracker.trackApiError(null, e.message, null)
                }

                ViewUtils.logError("BaseRepository","API call failed with exception", e)
                return@withContext createErrorResponse(
                 "Network Exception: ${e.message}"
                )
            }
        }
    }

    /**
     * Helper function to structure an error response using the ApiResponse data class.
     */
    private fun <T> createErrorResponse(
        message: String,
        statusCode: Int = -1
    ): ApiResponse<T> {
        // statusCode -1 marks failures with no HTTP status (null body or thrown exception);
        // error_code holds the same number as text, "-1" in that case.
        return ApiResponse(
            code = statusCode,
            error_code = statusCode.toString(),
            request_id = "",
            error_message = message,
            data = null
        )
    }
}

/*
 * Wraps two report endpoints of ApiService so callers get a Kotlin Result instead of a thrown
 * exception. getReport takes the already parsed model from the API, while
 * getReportSnowboardCurrent gets a raw Response and passes a successful one to
 * parseSnowboardCurrent, which decodes the body text with Gson. Failures are logged through
 * ViewUtils, and exceptions caught by the public methods are also sent to AnalyticsTracker.
 */
package com.selbelio.skibuddy.network.repository

import app.core.AnalyticsTracker
import app.util2.ViewUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.model.ReportResponse
import com.selbelio.skibuddy.network.model.ReportSnowboardCurrentResponse
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * 报告数据仓库
 * 处理报告相关的网络请求
 */
class ReportRepository(private val reportApi: ApiService) {
    
    companion object {
        private const val TAG = "ReportRepository"
    }
    
    /**
     * 获取报告
     * @param date 日期
     * @param userId 用户ID
     * @return Result<ReportResponse> 报告数据
     */
    suspend fun getReport(date: String, userId: String): Result<ReportResponse> {
        return try {
            val response = reportApi.getReport(date, userId)
            Result.success(response)
        } catch (e: Exception) {
            ViewUtils.logError(TAG, "获取报告失败", e)
            // 记录API错误
            if (e is HttpException) {
                val response = e.response()
                // An HttpException supplies the status code, message, X-Request-ID header and
                // originating request; any other exception is tracked with its message only.
                AnalyticsTracker.instance.trackApiError(
                    e.code(),
                    e.message(),
                    response?.headers()?.get("X-Request-ID"),
                    response?.raw()?.request
                )
            } else {
                AnalyticsTracker.instance.trackApiError(null, e.message, null)
            }
            Result.failure(e)
        }
    }

    /**
     * 获取单板当日峰值
     * 手动解析响应体
     */
    suspend fun getReportSnowboardCurrent(): Result<ReportSnowboardCurrentResponse> {
        return try {
            val response = reportApi.getReportSnowboardCurrent()
            if (response.isSuccessful) {
                // Only 2xx responses reach the parser, and the parser catches its own errors, so a
                // parse failure is logged but never sent to AnalyticsTracker.
                parseSnowboardCurrent(response)
            } else {
                // Non-2xx responses throw nothing, so this branch logs the error body and returns
                // a failure without calling the analytics tracker.
                val errorBody = response.errorBody()?.string()
                ViewUtils.logError(TAG, "API请求失败: ${response.code()}, 错误信息: $errorBody", null)
                Result.failure(Exception("获取单板当日峰值数据失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            // 记录API错误
            if (e is HttpException) {
                val response = e.response()
                AnalyticsTracker.instance.trackApiError(
                    e.code(),
                    e.message(),
                    response?.headers()?.get("X-Request-ID"),
                    response?.raw()?.request
                )
            } else {
                AnalyticsTracker.instance.trackApiError(null, e.message, null)
            }
            Result.failure(e)
        }
    }

    private fun parseSnowboardCurrent(response: Response<ResponseBody?>): Result<ReportSnowboardCurrentResponse> {
        return try {
            // string() reads the whole stream, so the body is read only once; a null body becomes
            // the empty-body failure below.
            val rawResponse = response.body()?.string()
            ViewUtils.logWarn(TAG, "原始响应数据: $rawResponse")

            if (rawResponse != null) {
                val gson = Gson()
                val type = object : TypeToken<ReportSnowboardCurrentResponse>() {}.type
                val actualResponse: ReportSnowboardCurrentResponse = gson.fromJson(rawResponse, type)

                // HTTP success alone is not enough: the JSON must carry code 200 and non-null
                // data. For example, an HTTP 200 with code 401 fails with its errorMessage, or
                // "未知错误" when that is null.
                if (actualResponse.code == 200 && actualResponse.data != null) {
                    ViewUtils.logDebug(TAG, "成功获取单板当日峰值数据: ${actualResponse.data}")
                    Result.success(actualResponse)
                } else {
                    ViewUtils.logError(TAG, "获取单板当日峰值数据失败: ${actualResponse.errorMessage}", null)
                    Result.failure(Exception("获取单板当日峰值数据失败: ${actualResponse.errorMessage ?: "未知错误"}"))
                }
            } else {
                Result.failure(Exception("获取单板当日峰值数据失败: 响应体为空"))
            }
        } catch (jsonEx: Exception) {
            // Malformed JSON from Gson ends up here and is returned as a failure.
            ViewUtils.logError(TAG, "解析响应数据失败", jsonEx)
            Result.failure(jsonEx)
        }
    }
}

/*
 * Wraps the ApiService record endpoints (start, pause, resume, complete and CSV upload) in suspend
 * functions that return a Kotlin Result instead of throwing. Each method sends one request and
 * checks the reply. Pause, resume and complete need only a 2xx status. Start and upload also need
 * the body's code to be 200. On failure the message comes from the error body, or from the body's
 * error_message when its code is 10001. Only startRecord reports exceptions to AnalyticsTracker,
 * and the class keeps no state apart from apiService.
 */
package com.selbelio.skibuddy.network.repository

import android.text.TextUtils
import app.core.AnalyticsTracker
import app.util2.ViewUtils
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.model.DeviceInfo
import com.selbelio.skibuddy.network.model.RecordReportResponse
import com.selbelio.skibuddy.network.model.RecordRequest
import com.selbelio.skibuddy.network.model.UploadResponse
import java.io.File
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException

/**
 * 记录仓库
 * 处理记录相关的数据操作
 */
class RecordRepository(private val apiService: ApiService) {
    
    /**
     * 开始记录
     * 创建并开始一个新的记录
     * @param skiType 滑雪类型
     * @param deviceInfo 设备信息
     * @return 记录开始响应结果
     */
    suspend fun startRecord(skiType: Int, deviceInfo: DeviceInfo): Result<RecordReportResponse> {
        return try {


            val record = RecordRequest(skiType, deviceInfo)
            // 记录开始请求日志
            ViewUtils.logWarn("RecordRepository", "开始记录请求:skiType=${skiType}")
                        
            val response = apiService.startRecord(record)
            // The body is read once, before the status check. It is null for non-2xx replies, so
            // the body-code checks below only apply to 2xx responses.
            val recordResponse= response.body()

            // All three conditions must hold. For example, HTTP 200 with body code 10001 goes to
            // the failure branch.
            if (response.isSuccessful && recordResponse != null && recordResponse.code== 200) {
                // 记录成功响应日志
                ViewUtils.logWarn("RecordRepository", "开始记录响应: ${response.raw()}")
                ViewUtils.logWarn("RecordRepository", "记录开始成功: recordId=${recordResponse?.record_id}")
                // The non-null assertion cannot throw here, because the condition above has
                // already checked recordResponse.
                Result.success(recordResponse!!)
            } else {
                // 记录失败响应日志
                val errorBody = response.errorBody()?.string() ?: "无错误信息"
                ViewUtils.logError("RecordRepository", "开始记录失败: ${response.code()}, 错误: ${errorBody}", null)

                // This starts as the error body text. For a 2xx reply with a bad body code there
                // is no error body, so it is the fallback text unless the 10001 case below
                // replaces it.
                var message =errorBody
                // 错误码 10001 时优先使用服务端返回的错误信息
                if(recordResponse != null && recordResponse.code == 10001 && !TextUtils.isEmpty(recordResponse.error_message)){
                    message = recordResponse.error_message?:"无错误信息"
                }
                Result.failure(Exception(message))

            }
        } catch (e: Exception) {
            // 记录异常日志
            ViewUtils.logError("RecordRepository", "开始记录异常", e)

            // 埋点：API 异常
            when (e) {
                is HttpException -> {
                    val httpCode = e.code()
                    val httpMessage = e.message()
                    // Reads the X-Request-ID header from the failed response, which is null if the
                    // header is absent.
                    val requestId = e.response()?.headers()?.get("X-Request-ID")
                    AnalyticsTracker.instance.trackApiError(httpCode, httpMessage, requestId, e.response()?.raw()?.request)
                }
                else -> {
                    // Exceptions that are not HTTP errors are reported without a status code,
                    // request id or request.
                    AnalyticsTracker.instance.trackApiError(null, e.message, null)
                }
            }
            // Returns the caught exception itself, not a wrapped copy, so callers can still check
            // its type.
            Result.failure(e)
        }
    }
    
    /**
     * 暂停记录
     * 暂停指定 record_id 的记录
     * @param recordId 记录ID
     * @return 暂停记录结果
     */
    suspend fun pauseRecord(recordId: String): Result<RecordReportResponse> {
        return try {
            val response = apiService.pauseRecord(recordId)

            // Unlike startRecord, only the HTTP status is checked here and the body code is
            // ignored.
            if (response.isSuccessful) {
                val recordData =response.body()
                if (recordData != null) {
                    ViewUtils.logDebug("RecordRepository", "记录暂停成功: recordId=${recordData.record_id}, userId=${recordData.record_id}")
                    Result.success(recordData)
                } else {
                    ViewUtils.logError("RecordRepository", "响应成功但响应体为空", null)
                    Result.failure(Exception("响应体为空"))
                }
            } else {
                // The message holds just the status code, and the error body is not read.
                Result.failure(Exception("暂停记录失败: ${response.code()}"))
            }
        } catch (e: CancellationException) {
            // 协程取消照常向上传递
            throw e
        } catch (e: Exception) {
            ViewUtils.logError("RecordRepository", "暂停记录异常", e)
            Result.failure(e)
        }
    }
    
    /**
     * 恢复记录
     * 恢复指定 record_id 的记录
     * @param recordId 记录ID
     * @return 恢复记录结果
     */
    suspend fun resumeRecord(recordId: String): Result<Unit> {
        return try {
            val response = apiService.resumeRecord(recordId)
            
            // The response body is not looked at, so any 2xx status counts as success.
            if (response.isSuccessful) {
                ViewUtils.logDebug("RecordRepository", "记录恢复成功: $recordId")
                Result.success(Unit)
            } else {
                Result.failure(Exception("恢复记录失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            ViewUtils.logError("RecordRepository", "恢复记录异常", e)
            Result.failure(e)
        }
    }
    
    /**
     * 完成记录
     * 完成指定 record_id 的记录
     * @param recordId 记录ID
     * @return 完成记录结果
     */
    suspend fun completeRecord(recordId: String): Result<Unit> {
        return try {
            val response = apiService.completeRecord(recordId)
            
            // As in resumeRecord, success depends only on a 2xx status.
            if (response.isSuccessful) {
                ViewUtils.logDebug("RecordRepository", "记录完成成功: $recordId")
                Result.success(Unit)
            } else {
                Result.failure(Exception("完成记录失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            ViewUtils.logError("RecordRepository", "完成记录异常", e)
            Result.failure(e)
        }
    }
    
    /**
     * 上传记录文件
     * 上传指定 record_id 的 CSV 文件
     * @param recordId 记录ID
     * @param type 记录类型
     * @param file CSV 文件
     * @return 上传记录结果
     */
    suspend fun uploadRecord(recordId: String, type: String, file: File): Result<UploadResponse> {
        return try {
            // The file is streamed when the request is written, so a missing or unreadable file
            // shows up as an exception from the call and lands in the catch below.
            val requestFile = file.asRequestBody("text/csv".toMediaTypeOrNull())
            // Sent as the multipart field "file", using the file's own name as the filename.
            val filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)


            val response = apiService.uploadRecord(recordId, type, filePart)

            val data = response.body()

            // Uses the same success rule as startRecord: a 2xx status, a non-null body and body
            // code 200.
            if (response.isSuccessful && data != null && data.code == 200)  {
                // 记录成功响应日志
                ViewUtils.logWarn("RecordRepository", "上传记录请求: $data")

                Result.success(response.body()!!)
            } else {
                    val errorBody = response.errorBody()?.string() ?: "无错误信息"
                var message =errorBody
                    // 错误码 10001 时优先使用服务端返回的错误信息
                    if(data != null && data.code == 10001 && !TextUtils.isEmpty(data.error_message)){
                        message = data?.error_message?:"无错误信息"
                    }
                    Result.failure(Exception(message))


            }


        } catch (e: Exception) {
            // Upload exceptions are returned without logging or analytics tracking.
            Result.failure(e)
        }
    }

    
}

/*
 * Declares the app's backend endpoints as Retrofit suspend functions. They cover code login, the
 * current user and account disposal, marketing, snowboard and ski reports, recording sessions,
 * resorts and zones. Most calls return Response<ResponseBody?>, which leaves the caller to parse
 * the raw JSON envelope. Registration, the user list, recording, upload, zones and user lookup
 * bind straight to model types instead. The recording calls after start take a record_id path
 * value, so they rely on an id the caller already holds for that session.
 */
package com.selbelio.skibuddy.network.api

import com.selbelio.skibuddy.network.model.AllUserInfo
import com.selbelio.skibuddy.network.model.ApiResponse
import com.selbelio.skibuddy.network.model.PhoneRequest
import com.selbelio.skibuddy.network.model.RecordReportResponse
import com.selbelio.skibuddy.network.model.RecordRequest
import com.selbelio.skibuddy.network.model.RegisterRequest
import com.selbelio.skibuddy.network.model.ReportResponse
import com.selbelio.skibuddy.network.model.SkiZone
import com.selbelio.skibuddy.network.model.UploadResponse
import com.selbelio.skibuddy.network.model.User
import com.selbelio.skibuddy.network.model.VerifyRequest
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths without a leading slash resolve against the Retrofit base URL, while the two starting with
 * /api/v2 replace the base path and keep only its host. Calls returning Response<...> hand non-2xx
 * statuses back for the caller to check. getReport returns ReportResponse directly, so a non-2xx
 * status there surfaces as a thrown HttpException. The accept parameters default to text/plain, so
 * callers may omit them and that header is still sent.
 */
interface ApiService {
    // 1. 手机号验证码登录
    @POST("Login/send")
    suspend fun sendVerificationCode(@Body phone: PhoneRequest): Response<ResponseBody?>

    /**
     * Same JSON envelope as send; the token it returns is read by AuthInterceptor from ConfigManager on
     * later requests.
     */
    @POST("Login/verify")
    suspend fun verifyCode(@Body verifyRequest: VerifyRequest): Response<ResponseBody?>

    // 2. 获取当前用户信息
    @GET("User/current")
    suspend fun getCurrentUser(): Response<ResponseBody?>

    // 3. 用户申请注销
    @PUT("User/dispose")
    suspend fun disposeUser(): Response<ResponseBody?>

    // 4. 首页营销信息
    @GET("Marketing/home")
    suspend fun getMarketingHome(): Response<ResponseBody?>

    // 5. 获取当前单板滑雪报告
    @GET("Report/Snowboard/current")
    suspend fun getReportSnowboardCurrent(): Response<ResponseBody?>

    // 6. 获取单板滑雪历史报告
    @GET("Report/Snowboard/history")
    suspend fun getSnowboardHistory(): Response<ResponseBody?>

    /**
     * Retrofit percent-encodes date before inserting it, so a value containing a slash stays
     * inside this one path segment rather than adding a level.
     */
    @GET("Report/Snowboard/history/{date}")
    suspend fun getSnowboardHistoryByDate(@Path("date") date: String): Response<ResponseBody?>

    // 7. 获取双板滑雪历史报告
    @GET("Report/Ski/history")
    suspend fun getSkiHistory(): Response<ResponseBody?>

    // 8. 获取指定日期的双板滑雪历史报告
    @GET("Report/Ski/history/{date}")
    suspend fun getSkiHistoryByDate(@Path("date") date: String): Response<ResponseBody?>

    // 9. 用户注册
    @POST("User")
    suspend fun registerUser(@Body registerRequest: RegisterRequest): Response<ApiResponse<User>>

    // 10. 获取所有用户信息
    @GET("Manage/users")
    suspend fun getAllUsers(): Response<List<AllUserInfo>>

    // 11. 构建并取回报告
    @GET("Report/indicators")
    suspend fun getReport(
        @Query("date") date: String,
        @Query("user_id") userId: String
    ): ReportResponse

    // 获取日志上传的临时凭证
    @GET("/api/v2/log/token")
    suspend fun getStsToken(): Response<ResponseBody?>

    // 获取最新版本
    @GET("/api/v2/Version")
    suspend fun getVersion(): Response<ResponseBody?>

    // 滑雪记录相关接口

    // 开始记录
    @POST("Record/start")
    suspend fun startRecord(@Body request: RecordRequest): Response<RecordReportResponse>

    // 暂停记录
    @POST("Record/{record_id}/pause")
    suspend fun pauseRecord(@Path("record_id") recordId: String): Response<RecordReportResponse>

    // 恢复记录
    @POST("Record/{record_id}/resume")
    suspend fun resumeRecord(@Path("record_id") recordId: String): Response<RecordReportResponse>

    // 结束记录
    @POST("Record/{record_id}/complete")
    suspend fun completeRecord(@Path("record_id") recordId: String): Response<Unit>

    // 上传记录数据文件
    @Multipart
    @POST("Record/{record_id}/upload")
    suspend fun uploadRecord(
        @Path("record_id") recordId: String,
        @Query("type") type: String,
        @Part file: MultipartBody.Part
    ): Response<UploadResponse>

    // 获取所有雪场列表
    @GET("Resort")
    suspend fun getSkiResorts(
        @Header("accept") accept: String = "text/plain"
    ): Response<ResponseBody?>

    // 获取指定雪场的区域列表
    @GET("Resort/cross_zone/{resort_id}")
    suspend fun getSkiResortZones(
        @Path("resort_id") resortId: String,
        @Header("accept") accept: String = "text/plain"
    ): Response<List<SkiZone>>

    // 获取指定用户的信息
    @GET("User")
    suspend fun getUserByPhone(
        @Query("phone") phone: String,
        @Header("accept") accept: String = "text/plain"
    ): Response<AllUserInfo>
}

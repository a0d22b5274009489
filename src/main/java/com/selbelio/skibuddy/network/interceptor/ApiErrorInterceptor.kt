/*
 * Watches each HTTP exchange to track API failures and to force a logout when the backend reports
 * an invalid session. For a successful HTTP status it reads the whole body, pulls code and
 * request_id from the JSON, and tracks any code other than 200. On code 401 it clears
 * ConfigManager and restarts at LoginActivity unless that screen is already in front. Reading
 * consumes the body, so the response is rebuilt from the buffered string before it goes back up
 * the chain. Non-2xx statuses are tracked as ApiUnavailable and passed on untouched, while thrown
 * exceptions are tracked by kind and rethrown.
 */
package com.selbelio.skibuddy.network.interceptor

import android.content.Context
import android.content.Intent
import app.core.AnalyticsTracker
import app.core.CurrentActivityTracker
import app.core.ConfigManager
import app.util2.ViewUtils
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

class ApiErrorInterceptor(
    @ApplicationContext private val context: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.method
        val url = request.url.toString()

        try {
            val response = chain.proceed(request)

            if (!response.isSuccessful) {
                // HTTP 状态码异常时不解析 Body，直接返回
                logApiUnavailable(method, url, response.code)
                return response
            }

            // 读取 Response Body 并解析 code 与 request_id
            val responseBody = response.body
            // string() buffers and consumes the entire body, so it can be read only once. A
            // missing body becomes an empty string, which fails JSON parsing below and is tracked
            // with code -2.
            val bodyString = responseBody?.string() ?: ""

            val (code, requestId) = parseCodeAndRequestId(bodyString)

            if (code != 200) {
                // 记录接口报错的埋点
                logApiError(method, url, code, requestId)
            }

            // This tests the code field in the JSON, not the HTTP status: an HTTP 401 takes the
            // early return above and never reaches the logout path.
            if (code == 401 && !isInLoginPage()) {
                handleUnauthorized()
            }

            // 重新构建响应，防止由于提前 read 导致的 body 丢失而使后续流程崩溃
            val newResponseBody = bodyString.toResponseBody(responseBody?.contentType())
            return response.newBuilder()
                .body(newResponseBody)
                .build()

        } catch (e: Exception) {
            // 网络异常时记录埋点并重新抛出
            logApiError(e, method, url)
            // Exceptions thrown anywhere in the try, including from handleUnauthorized, are
            // tracked here too, and they fall under NetworkError unless they match one of the
            // three network types.
            throw e
        }
    }

    /**
     * 检查当前页面是否为登录页，避免重复跳转
     */
    private fun isInLoginPage(): Boolean {
        val activity = CurrentActivityTracker.currentActivity?.get() ?: return false
        return activity is LoginActivity
    }

    /**
     * Token 失效时：清除用户数据并跳转到登录页
     */
    private fun handleUnauthorized() {
        val activity = CurrentActivityTracker.currentActivity?.get()
        val logMsg: String
        if (activity is LoginActivity) {
            logMsg = "当前已在登录页，无需再次跳转"
        } else {
            // Stored user data is cleared before navigation so the login screen starts without the
            // old token.
            ConfigManager.getInstance(context).clearAll()

            // 创建 Intent 并使用 ApplicationContext 启动
            val appContext = context.applicationContext
            val intent = Intent(appContext, LoginActivity::class.java).apply {
                // NEW_TASK is required to start an activity from the application context, and
                // CLEAR_TASK drops the existing back stack so the user cannot return to screens of
                // the old session.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            }

            // 使用 runOnUiThread 在 Activity 环境下启动
            activity?.runOnUiThread { appContext.startActivity(intent) } ?: appContext.startActivity(intent)
            logMsg = "Token 无效，已清除用户数据并跳转登录页"
        }

        ViewUtils.logDebug("ApiErrorInterceptor", logMsg)
    }

    /**
     * 记录网络请求异常
     */
    private fun logApiError(e: Exception, method: String, url: String) {
        val cause = when (e) {
            is SocketTimeoutException -> "Timeout"
            is ConnectException -> "ConnectionFailed"
            is SSLHandshakeException -> "SSLHandshakeFailed"
            else -> "NetworkError"
        }
        AnalyticsTracker.trackEvent(
            "ApiError", "API", "Error",
            mapOf(
                "method" to method,
                "url" to url,
                "cause" to cause,
                "message" to (e.message ?: "Unknown error")
            )
        )
    }

    /**
     * 已获取 requestId 及返回的 code 时的埋点
     */
    private fun logApiError(method: String, url: String, code: Int, requestId: String) {
        AnalyticsTracker.trackEvent(
            "ApiError", "API", "Error",
            mapOf(
                "method" to method,
                "url" to url,
                "code" to code.toString(),
                "requestId" to requestId
            )
        )
    }

    /**
     * 记录 HTTP 状态码异常
     */
    private fun logApiUnavailable(method: String, url: String, httpStatusCode: Int) {
        AnalyticsTracker.trackEvent(
            "ApiUnavailable", "API", "Warn",
            mapOf(
                "method" to method,
                "url" to url,
                "code" to httpStatusCode.toString()
            )
        )
    }

    /**
     * 安全解析 JSON 中的 code 与 request_id，解析失败时返回 -2
     */
    private fun parseCodeAndRequestId(bodyStr: String): Pair<Int, String> {
        return try {
            val json = JSONObject(bodyStr)
            // 尝试找到 JSON 结构中的 code 属性
            val code = json.optInt("code", -1)
            val requestId = json.optString("request_id", "no request id")
            Pair(code, requestId)
        } catch (e: Exception) {
            // 解析失败时返回默认值
            Pair(-2, "json parse exception")
        }
    }
}

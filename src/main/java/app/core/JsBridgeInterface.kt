/*
 * Bridges page JavaScript to native code: postMessage hands each message, with this bridge
 * attached, to a RateRetryRunnable on the main thread, and the other methods perform native
 * actions. disposeAccount builds its own Retrofit client and signs out through logoutAndOpenLogin
 * when disposeUserAccount succeeds. The navigate methods start activities with a transition picked
 * by transmission mode. Results are JSONObjects with a status field, and navigation errors are
 * logged and toasted, not thrown.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import app.image.ImageUploadHandler
import app.runnable.RateRetryRunnable
import com.google.gson.GsonBuilder
import com.selbelio.skibuddy.BuildConfig
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.home.MineRecordListActivity
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.interceptor.AuthInterceptor
import com.selbelio.skibuddy.network.repository.UserRepository
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import com.selbelio.skibuddy.webview.WebViewActivity
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class JsBridgeInterface(
    val webView: WebView,
    val activity: Activity,
    val coroutineScope: CoroutineScope
) {

    val handler = Handler(Looper.getMainLooper())
    val imageUploadHandler = ImageUploadHandler(webView, activity, coroutineScope)

    @JavascriptInterface
    fun postMessage(paramData: String) {
        // JavascriptInterface calls arrive on a WebView background thread, so the message is
        // posted to the main-looper handler instead of being handled here.
        handler.post(RateRetryRunnable(16, paramData, this@JsBridgeInterface))
    }

    /**
     * Returns status success once logout has started, or status error with the message when the
     * repository fails or anything throws; JSONObject.put drops a null message.
     */
    suspend fun disposeAccount(): JSONObject {
        return try {
            // The client is rebuilt on every call; lenient parsing accepts non-standard JSON, and
            // serializeNulls writes null fields instead of omitting them.
            val gson = GsonBuilder()
                .registerTypeAdapter(String::class.java, NullableStringAdapter())
                .setLenient()  // 容错非标准JSON
                .serializeNulls()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create()
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY // 记录请求体和响应体
            // Interceptors run in the order added, so the logger sees each request after
            // AuthInterceptor has handled it.
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor(activity))
                .addInterceptor(logging)
                .build()

            val apiService: ApiService = Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ApiService::class.java)

            val userRepository = UserRepository(apiService)
            val result = userRepository.disposeUserAccount()
            // On success, the value returned by logoutAndOpenLogin is discarded and execution
            // falls through to the success object below.
            if (result.isSuccess) {
                // 注销成功后自动退出登录并跳转到登录页
                logoutAndOpenLogin()
            } else {
                val errorMessage = result.exceptionOrNull()?.message
                return JSONObject().put("status", "error").put("message", errorMessage)
            }
            JSONObject()
                .put("status", "success")
        } catch (e: Exception) {
            JSONObject()
                .put("status", "error").put("message", e.message)
        }
    }

    /**
     * Clears everything ConfigManager holds, starts LoginActivity in a fresh task that replaces
     * the current back stack, and toasts a signed-out notice; it always reports success.
     */
    fun logoutAndOpenLogin(): JSONObject {
        ConfigManager.getInstance(activity).clearAll()
        val intent = Intent(activity, LoginActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        Toast.makeText(activity, "已退出登录", Toast.LENGTH_LONG).show()
        return JSONObject()
            .put("status", "success")
    }

    fun navigateToNative(url: String, transmissionMode: Int, parameters: JSONObject) {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            val host = uri.host

            // 支持多种Native页面路由
            when {
                scheme == "activity" -> {
                    // 通过类名启动Activity
                    val className = "com.selbelio.skibuddy.$host"
                    // An unknown class toasts and returns without navigating; a class that exists
                    // but is not a declared activity fails later in startActivity and reaches the
                    // outer catch.
                    val activityClass = try {
                        Class.forName(className)
                    } catch (e: ClassNotFoundException) {
                        Toast.makeText(activity, "页面不存在: $host", Toast.LENGTH_SHORT).show()
                        return
                    }

                    val intent = Intent(activity, activityClass)

                    // 添加参数到Intent
                    parameters.keys().forEach { key ->
                        val value = parameters.opt(key)
                        when (value) {
                            is String -> intent.putExtra(key, value)
                            is Int -> intent.putExtra(key, value)
                            is Boolean -> intent.putExtra(key, value)
                            is Double -> intent.putExtra(key, value)
                            is Long -> intent.putExtra(key, value)
                            else -> intent.putExtra(key, value.toString())
                        }
                    }

                    // 根据传输模式设置动画
                    when (transmissionMode) {
                        1 -> {
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        }
                        2 -> {
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        }
                        3 -> {
                            activity.startActivity(intent)
                            activity.overridePendingTransition(0, 0)
                        }
                        else -> {
                            activity.startActivity(intent)
                        }
                    }
                }

                url == "page/record/list" -> {
                    val intent = Intent(activity, MineRecordListActivity::class.java)
                    activity.startActivity(intent)
                }

                else -> {
                    Log.e("JSBridgeInterface", "Unsupported scheme: $scheme")
                    Toast.makeText(activity, "不支持的页面类型: $scheme", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Log.e("JSBridgeInterface", "Error navigating to native page", e)
            Toast.makeText(activity, "导航错误: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens WebViewActivity with the URL in the url extra and applies the same transmission-mode
     * transitions as navigateToNative.
     */
    fun navigateToWeb(url: String, transmissionMode: Int) {
        try {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)

            // 根据传输模式设置动画
            when (transmissionMode) {
                1 -> {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
                2 -> {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
                3 -> {
                    activity.overridePendingTransition(0, 0)
                }
                else -> {
                    // default animation, do nothing
                }
            }
        } catch (e: Exception) {
            Log.e("JSBridgeInterface", "Error navigating to web page", e)
            Toast.makeText(activity, "导航错误: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}

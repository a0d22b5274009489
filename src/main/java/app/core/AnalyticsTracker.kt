package app.core

import android.content.Context
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerException
import com.selbelio.skibuddy.network.repository.TokenRepository
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Request

object AnalyticsTracker {

    /**
     * Callers reach the tracker as AnalyticsTracker.instance; it is this object.
     */
    val instance: AnalyticsTracker
        get() = this

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the other jobs in this scope.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    var appContext: WeakReference<Context>? = null
    var producerConfig: LogProducerConfig? = null
    var producerClient: LogProducerClient? = null
    lateinit var tokenRepository: TokenRepository

    /**
     * Holds the context and the token repository and builds the SLS producer. It starts without
     * credentials: StsTokenRefresher fills in the endpoint, project, logstore and STS token from
     * GET log/token, right away and again before each set expires, and the producer keeps the logs
     * until it can send them.
     */
    fun setAppContext(context: Context, tokenRepository: TokenRepository) {
        appContext = WeakReference(context)
        this.tokenRepository = tokenRepository
        try {
            val config = LogProducerConfig(context, "", "", "", "", "", "")
            producerConfig = config
            producerClient = LogProducerClient(config)
        } catch (e: LogProducerException) {
        }
        scope.launch {
            while (true) {
                StsTokenRefresher.refresh()
                delay(STS_REFRESH_INTERVAL_MS)
            }
        }
    }

    private const val STS_REFRESH_INTERVAL_MS = 15 * 60 * 1000L

    /**
     * 通用事件追踪
     */
    fun trackEvent(
        event: String,
        category: String? = null,
        level: String = "Info",
        extra: Map<String, String?>? = null
    ) {
        // Events are dropped silently until a context is held and the token repository is
        // assigned.
        appContext?.get() ?: return
        if (!::tokenRepository.isInitialized) return

        try {
            val log = Log()
            log.putContent("level", level)
            log.putContent("event", event)

            // 添加自定义字段
            extra?.forEach {
                // Null values are skipped rather than written as empty strings.
                it.value?.let { value ->
                    log.putContent(it.key, value)
                }
            }

            // The topic is set only for a non-blank category, so "" or " " sends no topic.
            category?.takeIf { it.isNotBlank() }?.let { log.putContent("topic", it) }

            // Without a producer client the event is built and then discarded.
            producerClient?.addLog(log)

        } catch (e: LogProducerException) {

        }
    }

    /**
     * API错误快捷方法
     */
    fun trackApiError(errorCode: Int?, errorMessage: String?, requestId: String?, request: Request? = null) {
        // A null error code is sent as an empty "code" field, while the message and request id get
        // placeholder text.
        // Method and url come from the failed request and are left out when it is not known.
        trackEvent(
            event = "ApiError",
            category = "API",
            level = "Error",
            extra = mapOf(
                "method" to request?.method,
                "url" to request?.url?.toString(),
                "code" to (errorCode?.toString() ?: ""),
                "message" to (errorMessage ?: "Unknown error"),
                "requestId" to (requestId ?: "N/A")
            )
        )
    }

    /**
     * 页面浏览事件
     */
    fun trackPageView(pageType: String, path: String) {
        trackEvent(
            event = "PageView",
            category = "LIFE_CYCLE",
            extra = mapOf(
                "container" to pageType,
                "path" to path,
            )
        )
    }
}

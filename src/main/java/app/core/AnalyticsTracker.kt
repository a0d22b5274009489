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
     * SupervisorJob keeps one failed child coroutine from cancelling the other jobs in this scope.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    var appContext: WeakReference<Context>? = null
    var producerConfig: LogProducerConfig? = null
    var producerClient: LogProducerClient? = null
    lateinit var tokenRepository: TokenRepository

    /**
     * Logs tracked before the producer is built; they are sent as soon as it is.
     */
    private val pendingLogs = mutableListOf<Log>()

    /**
     * Holds the context and the token repository, then builds the SLS producer with the STS
     * credentials from GET log/token and has StsTokenRefresher renew them as each set expires.
     */
    fun setAppContext(context: Context, tokenRepository: TokenRepository) {
        appContext = WeakReference(context)
        this.tokenRepository = tokenRepository
        scope.launch {
            try {
                val response = tokenRepository.getStsToken()
                val stsData = response.data
                if (response.code != 200 || stsData == null) return@launch
                val config = LogProducerConfig(
                    context,
                    stsData.endpoint,
                    stsData.project,
                    stsData.logstore,
                    stsData.accessKeyId,
                    stsData.accessKeySecret,
                    stsData.securityToken
                )
                producerConfig = config
                val client = LogProducerClient(config)
                synchronized(pendingLogs) {
                    producerClient = client
                    pendingLogs.forEach { client.addLog(it) }
                    pendingLogs.clear()
                }
                while (true) {
                    delay(stsData.expiredInSeconds.coerceAtLeast(60L) * 1000L)
                    StsTokenRefresher.refresh()
                }
            } catch (e: LogProducerException) {
                // Without a producer the tracked events stay pending.
            }
        }
    }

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

            // Until the producer client is built, the event waits in pendingLogs.
            synchronized(pendingLogs) {
                producerClient?.addLog(log) ?: pendingLogs.add(log)
            }

        } catch (e: LogProducerException) {

        }
    }

    /**
     * API错误快捷方法
     */
    fun trackApiError(errorCode: Int?, errorMessage: String?, requestId: String?, request: Request? = null) {
        // A null error code is sent as an empty "code" field, while the message and request id get
        // placeholder text. Method and url come from the failed request and are left out when it
        // is not known.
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

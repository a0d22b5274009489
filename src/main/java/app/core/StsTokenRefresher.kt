/*
 * Fetches STS credentials and applies them, with the returned endpoint, project and logstore, to
 * AnalyticsTracker's producer config; AnalyticsTracker repeats this every 15 minutes.
 */
package app.core

object StsTokenRefresher {

    suspend fun refresh() {
        try {
            val response = AnalyticsTracker.tokenRepository.getStsToken()
            // A non-200 code, null data, a null producer config or any exception leaves the
            // current settings as they were.
            if (response.code == 200) {
                val stsData = response.data ?: return
                // 更新 SLS 生产者配置
                AnalyticsTracker.producerConfig?.let { producerConfig ->
                    producerConfig.resetSecurityToken(
                        stsData.accessKeyId,
                        stsData.accessKeySecret,
                        stsData.securityToken
                    )
                    producerConfig.endpoint = stsData.endpoint
                    producerConfig.project = stsData.project
                    producerConfig.logstore = stsData.logstore
                }
            }
        } catch (e: Exception) {
            // 更新失败不影响主业务
        }
    }
}

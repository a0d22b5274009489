package app.core

import java.net.URL

/**
 * URL信息
 */
data class UrlInfo(
    val url: URL,
    val queryParams: Map<String?, String>
)

/*
 * Prepares a WebView entirely in its constructor: restores the token, enables JavaScript and
 * storage, attaches the JS bridge and both clients, writes token and device cookies for the page's
 * host, then loads the page. Cookies are set before loadUrl so the first request can carry them.
 */
package app.web

import android.app.Activity
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleCoroutineScope
import app.core.AppContextHolder
import app.core.ConfigManager
import app.core.JsBridgeInterface
import app.image.ImageUploadHandler
import java.net.URL

class WebViewSetup(
    activity: Activity,
    webView: WebView,
    url: String,
    coroutineScope: LifecycleCoroutineScope,
    progressBar: ProgressBar?,
) {

    /**
     * Set once in init from the bridge, so callers reach the same handler the bridge holds.
     */
    val imageUploadHandler: ImageUploadHandler

    init {
        val config = ConfigManager.getInstance(
            context = activity,
        )
        // The in-memory token wins; prefs under "token" are read only when it is null, and a still
        // missing token becomes an empty cookie value.
        if (config.token == null) {
            config.token = config.prefs.getString(
                "token",
                null
            )
        }
        val token = config.token ?: ""

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true

        val bridge = JsBridgeInterface(
            webView = webView,
            activity = activity,
            coroutineScope = coroutineScope
        )
        imageUploadHandler = bridge.imageUploadHandler
        // Page scripts reach the bridge's annotated methods through the SELBELIOApp global.
        webView.addJavascriptInterface(
            bridge,
            "SELBELIOApp"
        )
        webView.webViewClient = NavigationWebClient(
            activity = activity,
            progressBar = progressBar
        )
        webView.webChromeClient = ProgressChromeClient(
            activity = activity,
            progressBar = progressBar
        )

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val updateUrl = url
        // URL parsing sits outside the try block, so a malformed url throws out of the constructor
        // before any cookie is set.
        val domain = URL(updateUrl).host
        try {
            // Each cookie is a separate call for the same url, scoped to the host and root path;
            // host a.b with token x gives "token=x; domain=a.b; path=/".
            cookieManager.setCookie(
                updateUrl,
                "token=$token; domain=$domain; path=/"
            )
            cookieManager.setCookie(
                updateUrl,
                "appVersion=${AppContextHolder.getVersionName()}; domain=$domain; path=/"
            )
            cookieManager.setCookie(
                updateUrl,
                "deviceModel=${Build.MODEL}; domain=$domain; path=/"
            )
            cookieManager.setCookie(
                updateUrl,
                "deviceBrand=${Build.BRAND}; domain=$domain; path=/"
            )
            cookieManager.setCookie(
                updateUrl,
                "deviceOs=${Build.VERSION.RELEASE}; domain=$domain; path=/"
            )
            cookieManager.setCookie(
                updateUrl,
                "deviceType=H5; domain=$domain; path=/"
            )
            // flush writes the cookies to storage; any exception in this block is only printed,
            // and the page still loads.
            cookieManager.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        webView.loadUrl(url)
    }
}

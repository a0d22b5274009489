/*
 * Shows a URL in a WebView with an optional toolbar, progress bar and keyboard adjustment.
 * onCreate reads three boolean flags from intent extras, lets the query of the "url" extra
 * override them when it parses, builds the views, and hands the WebView to WebViewSetup before
 * applying the flags. Back press and the toolbar home button step back through WebView history
 * before the activity closes. onActivityResult forwards picked images to the setup's
 * imageUploadHandler.
 */
package com.selbelio.skibuddy.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.common.BaseActivity
import app.core.AnalyticsTracker
import app.core.KeyboardPanelAdjuster
import app.core.UrlInfo
import com.selbelio.skibuddy.databinding.ActivityWebviewBinding
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.util2.ViewUtils
import java.net.URL
import app.web.WebViewSetup

class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebviewBinding
    private lateinit var progressBar: ProgressBar
    private lateinit var webView: WebView
    /**
     * These three flags start false, are set from intent extras, and may then be overwritten from
     * the URL query.
     */
    private var keyboardEventDisabled = false
    private var isShowProgressView = false
    private var isShowNavigationBar = false
    private lateinit var webViewUtils: WebViewSetup

    private var urlString = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowProgressView = getIntent().getBooleanExtra("isShowProgressView", false)
        isShowNavigationBar = getIntent().getBooleanExtra("isShowNavigationBar", false)
        keyboardEventDisabled = getIntent().getBooleanExtra("disableSystemKeyboardEvent", false)

        // The layout is inflated by hand, and each required view is checked, throwing a
        // NullPointerException that names the missing resource id before binding is attempted.
        val view = layoutInflater.inflate(R.layout.activity_webview, null, false)
        val bar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.progressBar)
            )
        // The cast throws if the layout root is not a CoordinatorLayout.
        val layout = view as CoordinatorLayout
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar)
            )
        val webViewChild = ViewBindings.findChildViewById<WebView>(view, R.id.webView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.webView)
            )
        binding = ActivityWebviewBinding.bind(layout)
        setContentView(layout)
        applyInsets(layout)

        // A missing extra becomes "", for which URL throws; the catch then yields null and the
        // flags keep their extra values.
        urlString = getIntent().getStringExtra("url") ?: ""

        // URI解析
        val info = try {
            val url = URL(urlString)
            UrlInfo(url, ViewUtils.parseQuery(url.query))
        } catch (e: Exception) {
            println("URL解析失败: " + e.message)
            null
        }
        info?.also { parsed ->
            keyboardEventDisabled = parsed.queryParams["disableSystemKeyboardEvent"].toString() == "1"
            isShowProgressView = parsed.queryParams["isShowProgressView"].toString() == "1"
            isShowNavigationBar = parsed.queryParams["isShowNavigationBar"].toString() == "1"
        }
        // Enabling home-as-up makes the toolbar arrow arrive in onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // Configured with a 0 to 100 range and hidden; it reaches WebViewSetup only when
        // isShowProgressView is set, otherwise null is passed.
        progressBar = binding.progressBar.apply {
            progress = 0
            max = 100
            visibility = View.GONE
        }

        webView = binding.webView

        AnalyticsTracker.instance.trackPageView("H5", this.urlString)

        // Must be assigned here, because onActivityResult reads webViewUtils through a lateinit.
        webViewUtils = WebViewSetup(this, webView, this.urlString, lifecycleScope, if (isShowProgressView) progressBar else null)

        // 隐藏标题栏
        if (!isShowNavigationBar) {
            binding.toolbar.visibility = View.GONE
        }

        // 调整 WebView 内容展示
        if (keyboardEventDisabled) {
            // The toolbar's parent serves as the root view passed to the adjuster.
            val rootView = binding.toolbar.parent as View
            KeyboardPanelAdjuster(rootView)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val h5Bridge = webViewUtils.imageUploadHandler
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request 1001 uses the URI the handler stored as pendingUri, while 1002 uses the
                // URI returned in the result intent.
                1001 -> h5Bridge.pendingUri?.let { h5Bridge.handleImage(it) }
                1002 -> data?.data?.let { uri -> h5Bridge.handleImage(uri) }
            }
        }
    }

    override fun onBackPressed() {
        // Steps back through page history, and only leaves the activity once there is none.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before the superclass finishes tearing down.
        webView.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}

/*
 * Shows a single web page inside a WebView, loaded through WebViewSetup with the fragment's
 * lifecycleScope. It records a page view for that same page address on every resume.
 */
package com.selbelio.skibuddy.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import app.core.AnalyticsTracker
import app.util2.ViewUtils
import app.web.WebViewSetup
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.common.InsetFragment

class SkiCircleFragment : InsetFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_ski_circle, container,false)
        // Insets are applied to the root view before the WebView is looked up.
        applyInsetsIfNeeded(view)
        val webView = view.findViewById<WebView>(R.id.webView_ski_circle)
        // 确保图片加载器已初始化
        ViewUtils.getConfigManager(requireContext())
        WebViewSetup(requireActivity(), webView, "https://h5.skiapp.example/#/pages/SkillDistrict/index", lifecycleScope, null)
        return view
    }

    override fun onResume() {
        super.onResume()
        // 确保图片加载器已初始化
        ViewUtils.getConfigManager(requireContext())
        AnalyticsTracker.trackPageView("H5","https://h5.skiapp.example/#/pages/SkillDistrict/index")
    }
}

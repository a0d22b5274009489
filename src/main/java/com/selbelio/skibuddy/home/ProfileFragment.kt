/*
 * Hosts a profile web page: the inflated WebView is handed to WebViewSetup with the activity, a
 * fixed page address and the fragment's lifecycle scope.
 */
package com.selbelio.skibuddy.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selbelio.skibuddy.R
import app.core.AnalyticsTracker
import app.web.WebViewSetup

class ProfileFragment : Fragment() {

    private lateinit var webView: WebView

    private val url = "https://h5.mountain-app.example/#/pages/user/index"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        webView = view.findViewById(R.id.webView_profile)
        WebViewSetup(requireActivity(), webView, url, lifecycleScope, null)
        return view
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the fragment, so a page view is logged each time, not
        // once per creation.
        AnalyticsTracker.trackPageView("H5", url)
    }
}

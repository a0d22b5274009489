/*
 * Hosts the AI chat web page in a WebView and exposes its status strip through the overridden
 * deviceStatusView. onCreateView inflates the layout and wires up the web page. Once the
 * activity's bottom navigation has been laid out, onViewStateRestored fits the WebView's bottom
 * margin to it. onDestroyView destroys the WebView and drops every view reference, so the next
 * view starts fresh.
 */
package com.selbelio.skibuddy.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.core.ConfigManager
import app.core.KeyboardPanelAdjuster
import app.util2.ViewUtils
import app.web.WebViewSetup
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.ui.views.DeviceStatusView
import dagger.hilt.android.AndroidEntryPoint
import com.selbelio.skibuddy.databinding.AiMirrorBinding
import ext.dp
import ext.setClick

@AndroidEntryPoint
class AiMirrorFragment : Hilt_AiMirrorFragment() {
    private var _binding: AiMirrorBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private var webViewUtils: WebViewSetup? = null
    /**
     * Read through binding, so it must not be used before onCreateView has run.
     */
    override val deviceStatusView: DeviceStatusView
        get() = binding.viewDeviceStatus

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = AiMirrorBinding.inflate(inflater, container, false)
        // The result is discarded; the call is made only for what getInstance does on first use.
        ConfigManager.getInstance(requireContext())
        // The trailing null is positional, so it must stay in its declared slot after the named
        // arguments.
        webViewUtils = WebViewSetup(
            activity = requireActivity(), webView = binding.webViewAiChat,
            url = "https://h5.skiapp.example/?disableSystemKeyboardEvent=1#/pages/aiChat/index",
            coroutineScope = lifecycleScope, null
        )
        ViewUtils.logWarn("AiMirrorFragment", "onCreateView")
        KeyboardPanelAdjuster(binding.root)
        applyInsetsIfNeeded(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The page's WebView goes with the view, and the set-up that holds it
        binding.webViewAiChat.destroy()
        // Clearing both lets the next onCreateView build a new set-up for the new view.
        webViewUtils = null
        _binding = null
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // 根据底部导航高度调整WebView底部边距
        val navContainer = requireActivity().findViewById<View>(R.id.bottom_nav_container)
        if (navContainer != null) {
            // post waits until the queued layout has run, so navContainer.height holds a measured
            // value. Read directly, it could still be 0.
            navContainer.post {
                // The view may be gone by the time the container has been laid out
                val binding = _binding ?: return@post
                val marginPx = navContainer.height - 12.dp()
                binding.webViewAiChat.layoutParams =
                    (binding.webViewAiChat.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        bottomMargin = marginPx
                    }
            }
        }
        binding.viewDeviceStatus.setClick {

        }

    }

    override fun onResume() {
        super.onResume()
        ViewUtils.logWarn("AiMirrorFragment", "onCreateView")
    }


}

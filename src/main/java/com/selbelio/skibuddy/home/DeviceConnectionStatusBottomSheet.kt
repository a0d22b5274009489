/*
 * A full-width dialog anchored to the bottom, telling the user a device is not connected. Title
 * and message come from the "title" and "message" arguments, or fall back to string resources. The
 * caller sets the two callbacks before showing it, and either button runs its callback and then
 * dismisses.
 */
package com.selbelio.skibuddy.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.ui.fragments.ActionDialogFragment
import com.selbelio.skibuddy.databinding.DeviceConnectionStatusBinding
import ext.setClick

/**
 * 设备连接状态底部弹窗
 */
class DeviceConnectionStatusBottomSheet : ActionDialogFragment() {
    private var binding: DeviceConnectionStatusBinding? = null
    /**
     * These are plain properties, not saved state. After the dialog is recreated they are null, so
     * the buttons only dismiss.
     */
    var onStartClick: (() -> Unit)? = null
    var onConnectClick: (() -> Unit)? = null

    init {
        animateWindow = true
        dismissable = true
    }

    override fun getGravity() = Gravity.BOTTOM

    override fun prepareLayout() {}

    override fun getLayoutWidth() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DeviceConnectionStatusBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle and a missing key both fall back to the default string.
        val title = arguments?.getString("title") ?: getString(R.string.label_device_not_connect)
        val message = arguments?.getString("message") ?: getString(R.string.label_device_not_connect_message)

        binding?.apply {
            tvTitle.text = title
            tvMessage.text = message


            tvStartNow.setClick {
                onStartClick?.invoke()
                // The callback runs before dismissing. dismissAllowingStateLoss avoids an
                // IllegalStateException when the click arrives after state has been saved.
                dismissAllowingStateLoss()
            }
            tvToConnect.setClick {
                onConnectClick?.invoke()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no destroyed views while it lives on.
        binding = null
    }

}

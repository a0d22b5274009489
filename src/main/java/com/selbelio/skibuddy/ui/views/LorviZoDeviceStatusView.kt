package com.selbelio.skibuddy.ui.views

import android.content.Context
import android.util.AttributeSet

/**
 * The sensor status strip of the recording screen, embedded in its Compose content.
 */
class LorviZoDeviceStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DeviceStatusView(context, attrs)

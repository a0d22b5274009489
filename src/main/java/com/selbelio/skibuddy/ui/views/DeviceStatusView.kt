package com.selbelio.skibuddy.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.selbelio.skibuddy.databinding.DeviceStatusBinding

/**
 * The left and right sensor icons with their batteries and the connection text; the views are
 * driven from outside through [binding] (DeviceStatusController, DeviceStateCollector).
 */
open class DeviceStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Inflated and attached to this view at construction; JvmField exposes it to Java as a plain
     * field.
     */
    @JvmField
    var binding: DeviceStatusBinding? = DeviceStatusBinding.inflate(LayoutInflater.from(context), this, true)
}

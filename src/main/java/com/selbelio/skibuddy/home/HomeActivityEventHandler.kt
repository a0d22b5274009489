package com.selbelio.skibuddy.home

import app.core.DeviceState

/** 将设备状态中的左右传感器连接情况转发给视图模型。 */
fun HomeActivity.onDeviceStateChanged(state: DeviceState) {
    // The boolean first argument marks the side: true for left, false for right. Both sides are
    // sent on every update.
    getViewModel().dispatch(SensorConnectionChanged(true, state.isLeftSensorConnected))
    getViewModel().dispatch(SensorConnectionChanged(false, state.isRightSensorConnected))
}

/** 将检测信息转发给视图模型。 */
fun HomeActivity.onShowInfo(info: String) {
    getViewModel().dispatch(UpdateDebugInfo(info))
}

/**
 * Handler over [activity] for observers and callbacks: kind 0 takes a [DeviceState], any other kind
 * a debug text.
 */
class HomeActivityEventHandler(private val activity: HomeActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> activity.onDeviceStateChanged(value as DeviceState)
            else -> activity.onShowInfo(value as String)
        }
    }
}

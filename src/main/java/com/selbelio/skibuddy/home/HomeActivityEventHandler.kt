package com.selbelio.skibuddy.home

import app.core.DeviceState

/** 将设备状态中的左右传感器连接情况转发给视图模型。 */
fun HomeActivity.onDeviceStateChanged(state: DeviceState) {
    // The boolean first argument marks the side: true for left, false for right. Both sides are
    // sent on every update.
    getViewModel().dispatch(SensorConnectionEvent(true, state.leftSensorConnected))
    getViewModel().dispatch(SensorConnectionEvent(false, state.rightSensorConnected))
}

/** 将检测信息转发给视图模型。 */
fun HomeActivity.onShowInfo(info: String) {
    getViewModel().dispatch(ShowInfoEvent(info))
}

/*
 * Copies the left and right connection flags into the sensor sheet, resets its UI to searching,
 * and enables the main button only when both sensors are connected.
 */
package com.selbelio.skibuddy.home

import app.core.DeviceState

/** 将全局设备状态镜像到 [SensorConnectionBottomSheet] 以反映实时传感器连接情况。 */
suspend fun SensorConnectionBottomSheet.updateSensorStateAction(state: DeviceState) {
    leftSensorFound = state.isLeftSensorConnected
    leftSensorDevice = state.leftSensorDevice
    rightSensorFound = state.isRightSensorConnected

    // 仅更新UI状态
    updateState(SensorConnectionBottomSheet.ConnectionState.SEARCHING)

    // 两个传感器都已连接时才启用主操作按钮
    btnMainAction.isEnabled = leftSensorFound && rightSensorFound
}

/*
 * Mirrors every device state emitted by DeviceStateManager into the sensor connection sheet.
 */
package com.selbelio.skibuddy.home

import app.core.DeviceStateManager

/** 监听 [DeviceStateManager] 更新以保持传感器连接状态的实时性。 */
suspend fun SensorConnectionBottomSheet.loadSensorStateAction() {
    DeviceStateManager.stateFlow.collect { deviceState ->
        updateSensorStateAction(deviceState)
    }
}

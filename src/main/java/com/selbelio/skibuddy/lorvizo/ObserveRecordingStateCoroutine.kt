/*
 * Mirrors the device's left and right sensor connection flags into the main UI state for as long
 * as the caller keeps collecting.
 */
package com.selbelio.skibuddy.lorvizo

import app.core.DeviceStateManager
import kotlinx.coroutines.flow.collectLatest

suspend fun LorviZoViewModel.observeRecordingState() {
    DeviceStateManager.stateFlow.collectLatest { deviceState ->

        mainUiState.value = mainUiState.value.copy(
            leftSensorConnectionStatus = deviceState.isLeftSensorConnected,
            rightSensorConnectionStatus = deviceState.isRightSensorConnected,
        )
    }
}

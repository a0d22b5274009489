package com.selbelio.skibuddy.home

import app.core.DeviceStateManager
import kotlinx.coroutines.CoroutineScope

/**
 * Collects device state updates for the dashboard view model.
 */
suspend fun CoroutineScope.loadDashboardAction(viewModel: DashboardViewModel) {
    DeviceStateManager.stateFlow.collect { deviceState ->
        // Keeps the left and right sensor flags live, so the header icons and the device status
        // strip follow the connections.
        viewModel.leftSensorConnected.value = deviceState.isLeftSensorConnected
        viewModel.rightSensorConnected.value = deviceState.isRightSensorConnected
    }
}

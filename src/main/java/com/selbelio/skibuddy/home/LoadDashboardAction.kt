package com.selbelio.skibuddy.home

import app.core.DeviceStateManager
import kotlinx.coroutines.CoroutineScope
import s6.j

/**
 * Collects device state updates for the dashboard view model.
 */
suspend fun CoroutineScope.loadDashboardAction(viewModel: DashboardViewModel) {
    DeviceStateManager.stateFlow.j { deviceState ->
        if (deviceState.isLoggedIn && deviceState.userId > 0) {
            // Updates without a login, or with a userId of zero or less, are ignored; user data
            // loads before the refresh.
            viewModel.loadUserData(deviceState.userId)
            viewModel.refreshDashboard()
        }
    }
}

/*
 * Holds the lifecycle owner, dashboard view model and device status view that the status code
 * works with, plus a mutable Job slot. updateConnectionState reads both sensor flags from the view
 * model and shows the icon with a connected text if either side is connected, otherwise it hides
 * the icon.
 */
package app.core

import androidx.lifecycle.LifecycleOwner
import app.ui.hide
import app.ui.show
import com.selbelio.skibuddy.home.DashboardViewModel
import com.selbelio.skibuddy.ui.views.DeviceStatusView
import kotlinx.coroutines.Job

/**
 * 更新设备连接状态显示
 */
class DeviceStatusController(
    val lifecycleOwner: LifecycleOwner,
    val viewModel: DashboardViewModel,
    @JvmField val deviceStatusView: DeviceStatusView
) {
    companion object {
        /**
         * Exposed as a static method to Java callers.
         */
        @JvmStatic
        fun updateConnectionState(controller: DeviceStatusController) {
            val vm = controller.viewModel
            // One connected sensor is enough; the disconnected state needs both flags false.
            val showConnected = vm.leftSensorConnected.value || vm.rightSensorConnected.value
            
            if (showConnected) {
                // 设备已连接
                controller.deviceStatusView.binding?.statusIcon?.show()
                controller.deviceStatusView.binding?.statusText?.setText("设备已连接")
            } else {
                // 设备未连接
                controller.deviceStatusView.binding?.statusIcon?.hide()
                controller.deviceStatusView.binding?.statusText?.setText("设备未连接")
            }
        }
    }
    
    var job: Job? = null
}

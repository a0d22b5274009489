/*
 * Polls the sensor connection service every ten seconds while the given scope is active, and
 * pushes the left and right sensor charge values into the battery widgets of the controller's
 * device status view. As a suspend function type it can be launched directly; invoke only
 * delegates to run.
 */
package app.core

import app.util2.ViewUtils.Companion.logError
import com.selbelio.skibuddy.utils.SensorConnectService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 更新电池电量
 */
class BatteryUpdateLoop(
    private val controller: DeviceStatusController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(scope: CoroutineScope) {
        // The loop stops only through cancellation: isActive turns false, or delay throws.
        while (scope.isActive) {
            try {
                val service = SensorConnectService.instance
                val leftElectricity = service?.leftSensorElectricity
                val rightElectricity = SensorConnectService.instance?.rightSensorElectricity
                
                // A side with no service or no reading is skipped, so its widget keeps the last
                // level shown.
                if (leftElectricity != null) {
                    controller.deviceStatusView.binding?.leftBattery?.setBatteryLevel(leftElectricity.toInt().toFloat())
                }
                if (rightElectricity != null) {
                    controller.deviceStatusView.binding?.rightBattery?.setBatteryLevel(rightElectricity.toInt().toFloat())
                }
            } catch (e: Exception) {
                // Errors are logged and the loop keeps polling.
                logError("DeviceStatusController", "Failed to update battery levels", e)
            }
            // The wait sits outside the try, so cancellation during it is not caught here.
            delay(10000L)
        }
    }
}

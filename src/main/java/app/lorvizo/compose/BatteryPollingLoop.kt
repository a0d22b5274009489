/*
 * Polls left and right sensor battery readings in an endless loop and writes them into the battery
 * bars of the status view held in the shared state.
 */
package app.lorvizo.compose

import androidx.compose.runtime.MutableState
import com.selbelio.skibuddy.ui.views.LorviZoDeviceStatusView
import com.selbelio.skibuddy.utils.SensorConnectService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class BatteryPollingLoop(private val deviceStatusState: MutableState<Any?>) {
    // Refreshes both sensor battery levels every 10 seconds until cancelled.
    suspend fun CoroutineScope.invoke() {
        while (true) {
            // The wait comes first, so the first update lands only after 10 seconds; delay is also
            // where cancelling the coroutine ends the loop.
            delay(10000L)
            val left = SensorConnectService.instance?.leftSensorElectricity
            val right = SensorConnectService.instance?.rightSensorElectricity
            (deviceStatusState.value as LorviZoDeviceStatusView?)?.let { view ->
                left?.toInt()?.let { value ->
                    view.binding?.leftBattery?.setBatteryLevel(value.toFloat())
                }
                // Each side is checked on its own, so a missing reading or binding leaves only
                // that bar unchanged.
                right?.toInt()?.let { value ->
                    view.binding?.rightBattery?.setBatteryLevel(value.toFloat())
                }
            }
        }
    }
}

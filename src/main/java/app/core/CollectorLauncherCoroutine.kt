/*
 * Starts two coroutines in the receiver scope that feed the view model's left and right sensor
 * connection flows into DeviceStateCollector instances, tagged 0 and 1 respectively.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollectorLauncherCoroutine(private val controller: DeviceStatusController) {

    /**
     * Being an extension on CoroutineScope, this can only be called with a scope as receiver,
     * inside with(launcher) { ... } or similar.
     */
    fun CoroutineScope.launchCollectors() {
        launch {
            controller.viewModel.leftSensorConnected.collect(
                DeviceStateCollector(
                    this@CollectorLauncherCoroutine.controller, 0
                )
            )
        }

        launch {
            controller.viewModel.rightSensorConnected.collect(
                DeviceStateCollector(
                    this@CollectorLauncherCoroutine.controller, 1
                )
            )
        }
    }
}

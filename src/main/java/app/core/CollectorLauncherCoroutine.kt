package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollectorLauncherCoroutine(private val controller: DeviceStatusController) {

    /**
     * Both collectors run as separate children of the receiver scope, so cancelling that scope
     * stops both, and one finishing does not stop the other.
     */
    fun CoroutineScope.launchCollectors() {
        launch {
            controller.viewModel.flowD.collect(
                DeviceStateCollector(
                    controller = this@CollectorLauncherCoroutine.controller
                )
            )
        }

        launch {
            controller.viewModel.flowF.collect(
                DeviceStatusController.BluetoothStateCollector(
                    controller = this@CollectorLauncherCoroutine.controller
                )
            )
        }
    }
}

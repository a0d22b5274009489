package app.core

import app.extensions.collectOnLifecycle

class LifecycleStatusCollector(
    private val controller: DeviceStatusController
) {
    suspend fun collect() {
        // The block given to collectOnLifecycle builds a fresh ConnectionStateCollector each time
        // it runs.
        controller.lifecycleOwner.collectOnLifecycle {
            ConnectionStateCollector(controller).collect()
        }
    }
}

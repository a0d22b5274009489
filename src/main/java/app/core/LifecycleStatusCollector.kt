package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class LifecycleStatusCollector(
    private val controller: DeviceStatusController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = collect()

    suspend fun collect() {
        // The block given to repeatOnLifecycle launches fresh collectors each time the owner is
        // started.
        controller.lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            with(CollectorLauncherCoroutine(controller)) { launchCollectors() }
        }
    }
}

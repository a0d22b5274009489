package com.selbelio.skibuddy.home

class CollectRightSensorJob(
    private val fragment: DashboardFragment,
) {
    /**
     * Returns only when collection ends or the caller is cancelled.
     */
    suspend fun execute() {
        // Kind 3 selects the right sensor handler in the shared collector.
        fragment.viewModel.rightSensorConnected.collect(DashboardCollector(fragment, 3))
    }
}

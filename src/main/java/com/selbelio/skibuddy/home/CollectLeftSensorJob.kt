package com.selbelio.skibuddy.home

class CollectLeftSensorJob(
    private val fragment: DashboardFragment,
) {
    /**
     * Suspends for as long as the flow is collected; cancel the caller to stop.
     */
    suspend fun execute() {
        // Kind 2 selects the left sensor handler in the shared collector.
        fragment.viewModel.leftSensorConnected.collect(DashboardCollector(fragment, 2))
    }
}

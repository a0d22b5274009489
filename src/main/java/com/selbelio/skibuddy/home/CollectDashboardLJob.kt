package com.selbelio.skibuddy.home

class CollectDashboardLJob(
    private val fragment: DashboardFragment,
) {
    suspend fun execute() {
        // Kind 4 selects the event handler in the shared collector.
        fragment.viewModel.eventState.a.collect(DashboardCollector(fragment, 4))
    }
}

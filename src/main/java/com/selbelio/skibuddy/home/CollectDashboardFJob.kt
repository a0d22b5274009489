package com.selbelio.skibuddy.home

class CollectDashboardFJob(
    private val fragment: DashboardFragment,
) {
    suspend fun execute() {
        // Kind 3 selects the records handler in the shared collector.
        fragment.viewModel.recordsState.a.collect(DashboardCollector(fragment, 3))
    }
}

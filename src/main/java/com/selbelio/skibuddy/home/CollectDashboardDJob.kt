package com.selbelio.skibuddy.home

class CollectDashboardDJob(
    private val fragment: DashboardFragment,
) {
    suspend fun execute() {
        // Kind 2 selects the summary handler in the shared collector.
        fragment.viewModel.summaryState.a.collect(DashboardCollector(fragment, 2))
    }
}

package com.selbelio.skibuddy.home

class CollectHistoryStateJob(
    private val fragment: DashboardFragment,
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun execute() {
        // Kind 4 selects the history state handler in the shared collector.
        fragment.viewModel.historyState.collect(DashboardCollector(fragment, 4))
    }
}

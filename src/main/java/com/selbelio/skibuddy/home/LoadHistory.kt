/*
 * Loads the latest history for the current board type and publishes it through the view model's
 * history state, then stores the available dates and loads the first one.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.HistoryData
import app.core.BoardType
import kotlinx.coroutines.CoroutineScope

class LoadHistory(
    private val viewModel: DashboardViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * When used as a coroutine block, the scope is ignored and the work runs directly in the
     * caller.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // Loading is published before the request, and every path below replaces it with a success
        // or an error state.
        viewModel.mutableHistoryState.value = HistoryLoadingState.INSTANCE
        // Any board type value other than SKI uses the snowboard endpoint.
        val response = if (viewModel.skiType.value == BoardType.SKI) {
            viewModel.dashboardRepository.getSkiHistory()
        } else {
            viewModel.dashboardRepository.getSnowboardHistory()
        }

        if (response.code == 200) {
            val historyData = response.data as HistoryData?
            if (historyData != null) {
                viewModel.mutableHistoryState.value =
                    SuccessState(
                        historyData.latestRecord?.runs,
                        historyData.latestRecord
                    )
                val dates = ArrayList<String>()
                historyData.date?.let { dates.addAll(it) }
                viewModel.availableDates.value = dates
                val firstDate = if (dates.isNotEmpty()) dates[0] else null
                viewModel.selectedDate.value = firstDate
                // With dates ["a", "b"], "a" is selected and then loaded by date; with a null or
                // empty date list, the success state set above is replaced by an error.
                if (firstDate != null) {
                    viewModel.selectDate(firstDate)
                } else {
                    viewModel.mutableHistoryState.value = ErrorState("No history data found.")
                }
            } else {
                viewModel.mutableHistoryState.value = ErrorState("No history data found.")
            }
        } else {
            viewModel.mutableHistoryState.value = ErrorState(response.error_message ?: "Failed to fetch history.")
        }
    }
}

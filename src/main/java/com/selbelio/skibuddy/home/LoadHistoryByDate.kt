/*
 * Loads the history for one date and board type, marking that date as selected before the request,
 * then publishes either a success state built from the response or an error that names the date.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.HistoryResponseByDate
import com.selbelio.skibuddy.network.model.LatestRecord
import app.core.BoardType
import app.util.AppHelpers
import kotlinx.coroutines.CoroutineScope

class LoadHistoryByDate(
    private val viewModel: DashboardViewModel,
    private val date: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        viewModel.mutableHistoryState.value = HistoryLoadingState.INSTANCE
        // The date stays selected even if the request fails, so the selection does not go back to
        // the previous date.
        viewModel.selectedDate.value = date
        val response = if (viewModel.skiType.value == BoardType.SKI) {
            viewModel.dashboardRepository.getSkiHistoryByDate(date)
        } else {
            viewModel.dashboardRepository.getSnowboardHistoryByDate(date)
        }

        if (response.code == 200) {
            val payload = response.data as HistoryResponseByDate?
            if (payload != null) {
                // The per-date payload is repacked into a LatestRecord so that this success state
                // has the same shape as the one from the latest-history load.
                viewModel.mutableHistoryState.value =
                    SuccessState(payload.runs, LatestRecord(payload.date, payload.resorts, payload.distance, payload.edgeChangeCount, payload.duration, payload.runs, payload.achievedTrickIds, payload.achievedTrickCount, payload.campaign))
            } else {
                viewModel.mutableHistoryState.value = ErrorState(AppHelpers.concat3("No history data found for ", date, "."))
            }
        } else {
            viewModel.mutableHistoryState.value = ErrorState(response.error_message ?: AppHelpers.concat3("Failed to fetch history for ", date, "."))
        }
    }
}

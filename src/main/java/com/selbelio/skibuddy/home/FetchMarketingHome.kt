/*
 * Fetches the marketing home data from the view model's user repository and emits it into the
 * given collector; on failure nothing is emitted and only a log entry is written.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.OperationDataResponse
import kotlinx.coroutines.flow.FlowCollector
import app.util2.ViewUtils

class FetchMarketingHome(private val viewModel: DashboardViewModel) {
    suspend fun run(collector: FlowCollector<OperationDataResponse?>) {
        viewModel.userRepository.getMarketingHome()
            .onSuccess { collector.emit(it) }
            .onFailure {
                ViewUtils.logError("DashboardViewModel", it.message ?: "请求失败", null)
            }
    }
}

package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.OperationDataResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DashboardLoadLambda(val fragment: DashboardFragment) {
    public suspend fun run(scope: CoroutineScope) {
        // Banner and carousel data are produced on a background dispatcher and shown on the dashboard.
        // The view model is taken here, on the main thread, before the flow moves to IO.
        val fetch = FetchMarketingHome(fragment.viewModel)
        flow<OperationDataResponse?> { fetch.run(this) }
            .flowOn(Dispatchers.IO)
            .collect(DashboardCollector(fragment, 0))
    }
}

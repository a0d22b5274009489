package com.selbelio.skibuddy.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flowOn

class DashboardLoadLambda(val fragment: DashboardFragment) {
    public suspend fun run(scope: CoroutineScope) {
        // Banner and carousel data are produced on a background dispatcher and shown on the dashboard.
        a0.b_2(FetchMarketingHome(fragment.viewModel, null))
            .flowOn(s6.s0_2.b)
            .collect(DashboardCollector(fragment, 0))
    }
}

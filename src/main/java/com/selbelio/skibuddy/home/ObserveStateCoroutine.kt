/*
 * Feeds the view model's userState into a DashboardCollector bound to the fragment.
 */
package com.selbelio.skibuddy.home

/**
 * 收集 ViewModel 的事件流，不会返回
 */
class ObserveStateCoroutine(private val fragment: DashboardFragment) {
    suspend fun run() {
        fragment.viewModel.userState.collect(DashboardCollector(fragment, 1))
    }
}

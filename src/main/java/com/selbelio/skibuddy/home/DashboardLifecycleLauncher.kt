/*
 * Ties the dashboard's flow collection to the fragment's view lifecycle. While the view is at
 * least STARTED, seven sibling coroutines each collect one stream into the fragment. All of them
 * are cancelled when the view drops below STARTED and are relaunched when it returns.
 */
package com.selbelio.skibuddy.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

class DashboardLifecycleLauncher(
    private val fragment: DashboardFragment,
) {
    /**
     * Does not return until the view lifecycle is destroyed, so call it from a coroutine that is
     * allowed to stay suspended that long.
     */
    suspend fun run() {
        val rViewLifecycleOwner = fragment.viewLifecycleOwner
        rViewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch {
                ObserveStateCoroutine(fragment).run()
            }
            launch {
                CollectBoardTypeJob(fragment).execute()
            }
            launch {
                CollectLeftSensorJob(fragment).execute()
            }
            launch {
                CollectRightSensorJob(fragment).execute()
            }
            launch {
                CollectHistoryStateJob(fragment).execute()
            }
            launch {
                val effects = fragment.viewModel.availableDates
                // The two DashboardCollector instances differ only in their selector, 5 here and 6
                // for the selected-date flow.
                effects.collect(DashboardCollector(fragment, 5))
            }
            launch {
                val effects2 = fragment.viewModel.selectedDateFlow
                effects2.collect(DashboardCollector(fragment, 6))
            }
        }
    }
}

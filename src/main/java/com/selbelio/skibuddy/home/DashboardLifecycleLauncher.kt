package com.selbelio.skibuddy.home

import e4.a_2
import kotlinx.coroutines.launch

class DashboardLifecycleLauncher(
    private val fragment: DashboardFragment,
) {
    /**
     * Each collector runs in its own coroutine, so one suspended collect does not block the
     * others.
     */
    suspend fun run() {
        val rViewLifecycleOwner = fragment.viewLifecycleOwner
        a_2.o2(rViewLifecycleOwner) {
            launch {
                ObserveStateCoroutine(fragment).run()
            }
            launch {
                CollectBoardTypeJob(fragment).run()
            }
            launch {
                CollectDashboardDJob(fragment).run()
            }
            launch {
                CollectDashboardFJob(fragment).run()
            }
            launch {
                CollectDashboardLJob(fragment).run()
            }
            launch {
                val effects = fragment.viewModel.effectFlow
                // Selectors 5 and 6 choose how the collector handles effects versus events.
                effects.collect(StateFlowCollector(fragment, 5))
            }
            launch {
                val effects2 = fragment.viewModel.eventFlow
                effects2.collect(StateFlowCollector(fragment, 6))
            }
        }
    }
}

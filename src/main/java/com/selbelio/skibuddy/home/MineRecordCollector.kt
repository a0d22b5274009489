/*
 * Feeds the activity view model's history state into a MineRecordEmitter with selector 1,
 * suspending while it collects.
 */
package com.selbelio.skibuddy.home

class MineRecordCollector(
    private val activity: MineRecordListActivity,
) {
    suspend fun run() {
        val effects = activity.viewModel.historyState
        effects.collect(MineRecordEmitter(activity, 1))
    }
}

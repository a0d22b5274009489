/*
 * Feeds the activity's available dates into the date-list handler, kind 0.
 */
package com.selbelio.skibuddy.home

class CollectRecordsJob(
    private val activity: MineRecordListActivity,
) {
    suspend fun execute() {
        activity.viewModel.availableDates.collect(MineRecordEmitter(activity, 0))
    }
}

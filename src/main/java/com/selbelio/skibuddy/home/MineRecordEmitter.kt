/*
 * Collects record-list flows for the activity, with kind 0 taking the list of available date
 * strings and any other kind taking history states. Dates go to the date adapter, the first one is
 * selected once, and the lists or the empty view are shown to match; history states become an
 * adapter list with the same visibility switches.
 */
package com.selbelio.skibuddy.home

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class MineRecordEmitter(
    private val activity: MineRecordListActivity,
    private val kind: Int,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (kind) {
            0 -> {
                val runDays = value as List<String>
                activity.dateAdapter.submitList(runDays)
                if (runDays.isNotEmpty()) {
                    // Select the first date only once
                    if (!activity.isInitialDateSet) {
                        // For dates [A, B], A is selected in both the view model and the adapter,
                        // and the date list scrolls back to the start.
                        val today = runDays[0]
                        activity.viewModel.selectDate(today)
                        activity.dateAdapter.selectedDate = today
                        // A full refresh redraws every row, so the newly selected date repaints.
                        activity.dateAdapter.notifyDataSetChanged()
                        activity.isInitialDateSet = true
                        activity.binding.dateRecyclerView.scrollToPosition(0)
                    }
                    activity.binding.dateRecyclerView.visibility = View.VISIBLE
                } else {
                    // No dates hides both lists behind the empty view.
                    activity.binding.emptyView.visibility = View.VISIBLE
                    activity.binding.recordRecyclerView.visibility = View.GONE
                    activity.binding.dateRecyclerView.visibility = View.GONE
                }
            }

            else -> when (val historyState = value as HistoryState) {
                is SuccessState -> {
                    // The latest record, if any, comes first, followed by the runs, so the adapter
                    // gets mixed element types; a record and two runs give three items.
                    val recordList = ArrayList<Any>()
                    val latestRecord = historyState.latestRecord
                    if (latestRecord != null) {
                        recordList.add(latestRecord)
                    }
                    val historyRuns = historyState.runs
                    if (historyRuns != null) {
                        recordList.addAll(historyRuns)
                    }
                    activity.historyAdapter.submitList(recordList)
                    if (recordList.isNotEmpty()) {
                        activity.binding.emptyView.visibility = View.GONE
                        activity.binding.recordRecyclerView.visibility = View.VISIBLE
                    } else {
                        activity.binding.emptyView.visibility = View.VISIBLE
                        activity.binding.recordRecyclerView.visibility = View.GONE
                    }
                }

                is ErrorState -> {
                    // An error shows the empty view rather than a message.
                    activity.binding.emptyView.visibility = View.VISIBLE
                    activity.binding.recordRecyclerView.visibility = View.GONE
                }

                is HistoryLoadingState -> {
                    activity.binding.emptyView.visibility = View.GONE
                    activity.binding.recordRecyclerView.visibility = View.VISIBLE
                }
            }
        }
    }
}

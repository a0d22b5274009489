/*
 * Collects the view model's board-type flow into a collector whose first-emission flag starts
 * true.
 */
package com.selbelio.skibuddy.home

import kotlin.jvm.internal.Ref

class CollectBoardTypeJob(
    private val fragment: DashboardFragment,
) {
    suspend fun execute() {
        val isFirst = Ref.BooleanRef()
        isFirst.element = true
        fragment.viewModel.skiType.collect(BoardTypeCollector(fragment, isFirst))
    }
}

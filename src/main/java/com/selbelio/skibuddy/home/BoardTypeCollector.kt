/*
 * Receives board-type values for the dashboard, saving whether snowboard is chosen and redrawing
 * the board-type UI on each one; the shared flag from its caller tells the first value apart from
 * later ones.
 */
package com.selbelio.skibuddy.home

import app.core.BoardType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class BoardTypeCollector(
    private val fragment: DashboardFragment,
    private val isFirst: Ref.BooleanRef,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        val isSnowboard = (value as BoardType) == BoardType.SNOWBOARD
        fragment.isSnowboardSelected = isSnowboard
        fragment.updateBoardTypeUI(isSnowboard)
        // Only later changes of the board type reset the date and reload
        if (!isFirst.element) {
            fragment.isInitialDateSet = false
            val homeViewModel = fragment.viewModel
            homeViewModel.loadOverview()
            homeViewModel.loadHistory()
        }
        // Cleared after every emission, so only the very first value skips the reload.
        isFirst.element = false
    }
}

package com.selbelio.skibuddy.home

import app.core.BoardType
import kotlin.jvm.internal.Ref
import v6.g_2

/**
 * Keeps the selected board type and its UI in sync. The shared flag tells the first emission apart
 * from later ones.
 */
class BoardTypeCollector(
    private val fragment: DashboardFragment,
    private val isFirst: Ref.BooleanRef,
) : g_2<Any> {
    override suspend fun emit(value: Any) {
        val isSnowboard = (value as BoardType) == BoardType.SNOWBOARD
        fragment.isSnowboardSelected = isSnowboard
        fragment.updateBoardTypeUI(isSnowboard)
        // Only later changes of the board type reset the date and reload
        if (!isFirst.element) {
            fragment.isInitialDateSet = false
            val homeViewModel = fragment.viewModel
            homeViewModel.loadSummary()
            homeViewModel.loadRecords()
        }
        // Cleared after every emission, so only the very first value skips the reload.
        isFirst.element = false
    }
}

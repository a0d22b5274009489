/*
 * Sets mainUiState's playState to PAUSED and keeps every other field; it stops no timer or polling
 * itself.
 */
package com.selbelio.skibuddy.lorvizo

/**
 * 暂停状态动作类
 * 用于将UI状态设置为暂停
 */
internal class MarkPausedAction(
    private val viewModel: LorviZoViewModel
) {
    suspend operator fun invoke() {
        // 将状态设置为暂停
        viewModel.mainUiState.value = viewModel.mainUiState.value.copy(
            playState = ui.model.RecordingPhase.PAUSED
        )
    }
}

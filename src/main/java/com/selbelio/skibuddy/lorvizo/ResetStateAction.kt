/*
 * Returns mainUiState's playState to INITIAL; elapsedText and recordingTimeMillis are kept, so
 * clock values are not cleared.
 */
package com.selbelio.skibuddy.lorvizo

/**
 * 重置状态动作类
 * 用于重置UI状态到初始状态
 */
internal class ResetStateAction(
    private val viewModel: LorviZoViewModel
) {
    suspend operator fun invoke() {
        // 重置状态到初始状态
        viewModel.mainUiState.value = viewModel.mainUiState.value.copy(
            playState = ui.model.RecordingPhase.INITIAL
        )
    }
}

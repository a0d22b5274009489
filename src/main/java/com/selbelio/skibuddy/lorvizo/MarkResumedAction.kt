/*
 * Sets mainUiState's playState to RESUMED and keeps every other field, such as the elapsed text
 * the timer resumes from.
 */
package com.selbelio.skibuddy.lorvizo

/**
 * 恢复状态动作类
 * 用于将UI状态设置为恢复
 */
internal class MarkResumedAction(
    private val viewModel: LorviZoViewModel
) {
    suspend operator fun invoke() {
        // 将状态设置为恢复
        viewModel.mainUiState.value = viewModel.mainUiState.value.copy(
            playState = ui.model.RecordingPhase.RESUMED
        )
    }
}

package com.selbelio.skibuddy.lorvizo

import app.util2.ViewUtils

/**
 * 内部开始录制动作类
 * 用于处理内部开始录制的业务逻辑
 */
internal class StartRecordingInternalAction(
    private val viewModel: LorviZoViewModel
) {
    suspend operator fun invoke() {
        ViewUtils.logDebug("LorviZoViewModel", "开始执行startRecordingInternal")
        
        // 检查用户ID
        viewModel.configManager.userId ?: run {
            // A missing user ID shows the default record error here, not the missing-ID error.
            viewModel.dispatchBuilder(LorviZoErrorFactory.defaultRecordError)
            return
        }

        // The upload result is not checked and DeviceStateManager is not touched, so the phase
        // becomes PLAYING either way.
        val currentItem = viewModel.configManager.slideType

        // 开始上传
        viewModel.recordUploadManager.startRecording(currentItem.id)
        
        // 设置播放状态
        viewModel.mainUiState.value = viewModel.mainUiState.value.copy(
            playState = ui.model.RecordingPhase.PLAYING
        )
    }
}

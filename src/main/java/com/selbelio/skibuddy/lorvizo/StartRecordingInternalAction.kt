package com.selbelio.skibuddy.lorvizo

import app.core.DeviceStateManager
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
            viewModel.sendEffect(LorviZoErrorFactory.defaultRecordError)
            return
        }

        // A failed upload start sends the default record error and leaves the phase as it was;
        // otherwise DeviceStateManager is marked as recording before the phase becomes PLAYING.
        val currentItem = viewModel.configManager.slideType

        // 开始上传
        if (!viewModel.recordUploadManager.startRecording(currentItem.id)) {
            viewModel.sendEffect(LorviZoErrorFactory.defaultRecordError)
            return
        }
        // 设置 DeviceStateManager 的状态为开始记录
        DeviceStateManager.startRecording()
        
        // 设置播放状态
        viewModel.mainUiState.value = viewModel.mainUiState.value.copy(
            playState = ui.model.RecordingPhase.PLAYING
        )
    }
}

/*
 * Starts a recording for the configured slide type: after a user ID check, it marks
 * DeviceStateManager as recording, asks recordUploadManager to start, and on success sets the
 * playing state and restarts polling.
 */
package com.selbelio.skibuddy.lorvizo

import app.core.DeviceStateManager
import app.util2.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 开始录制动作类
 * 用于处理开始录制的业务逻辑
 */
internal class StartRecordingAction(
    private val viewModel: LorviZoViewModel
) {
    suspend operator fun invoke() {
        ViewUtils.logDebug("LorviZoViewModel", "开始执行startRecording")
        
        // 检查用户ID
        viewModel.configManager.userId ?: run {
            viewModel.sendEffect(LorviZoErrorFactory.userIdMissing)
            return
        }

        val currentItem = viewModel.configManager.slideType

        // 设置 DeviceStateManager 的状态为开始记录
        DeviceStateManager.startRecording()
        ViewUtils.logDebug("LorviZoViewModel", "已设置 DeviceStateManager 记录状态为开始")

        // 开始上传
        if (!viewModel.recordUploadManager.startRecording(currentItem.id)) {
            // On a refused start the phase goes back to INITIAL on the main thread and
            // DeviceStateManager is stopped again, undoing the earlier start.
            withContext(Dispatchers.Main) {
                ResetStateAction(viewModel).invoke()
            }
            
            // 如果更新失败，同时更新 DeviceStateManager
            DeviceStateManager.stopRecording()
            return
        }

        // 设置播放状态
        withContext(Dispatchers.Main) {
            viewModel.setPlayingState()
        }
        // 启动状态轮询
        viewModel.restartPolling()
    }
}

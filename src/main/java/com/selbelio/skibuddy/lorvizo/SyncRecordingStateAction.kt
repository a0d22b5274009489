/*
 * Brings the UI phase in line with DeviceStateManager's recording flag. A recording device with a
 * UI not PLAYING or RESUMED moves to RESUMED and polling restarts; a stopped device with a UI in
 * PLAYING or RESUMED moves to PAUSED and polling is cancelled. Any other combination changes
 * nothing.
 */
package com.selbelio.skibuddy.lorvizo

import app.core.DeviceStateManager
import app.util2.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 同步记录状态动作类
 * 用于处理记录状态的同步
 */
internal class SyncRecordingStateAction(
    private val viewModel: LorviZoViewModel
) {
    suspend operator fun invoke() {
        // Exceptions thrown inside are logged here rather than passed to the caller.
        try {
            ViewUtils.logDebug("LorviZoViewModel", "同步记录状态")
            
            // 从 DeviceStateManager 读取状态
            val isRecording = DeviceStateManager.isRecording()
            
            // 获取当前的 UI 状态
            val currentState = viewModel.mainUiState.value.playState
            
            // Example: isRecording true with UI PAUSED takes the first branch; true with PLAYING
            // changes nothing.
            ViewUtils.logDebug("LorviZoViewModel", "当前记录状态: $isRecording, UI 状态: $currentState")
            
            // 根据记录状态更新 UI 状态
            if (isRecording && currentState != ui.model.RecordingPhase.PLAYING && currentState != ui.model.RecordingPhase.RESUMED) {
                // 记录开始，更新 UI 状态为 RESUMED
                ViewUtils.logDebug("LorviZoViewModel", "更新 UI 状态为 RESUMED")
                withContext(Dispatchers.Main) {
                    MarkResumedAction(viewModel).invoke()
                }
                // 启动状态轮询
                viewModel.restartPolling()
            } else if (!isRecording && (currentState == ui.model.RecordingPhase.PLAYING || currentState == ui.model.RecordingPhase.RESUMED)) {
                // 记录停止，更新 UI 状态为 PAUSED
                ViewUtils.logDebug("LorviZoViewModel", "更新 UI 状态为 PAUSED")
                // When pollingJob is null, the cancel below is skipped.
                withContext(Dispatchers.Main) {
                    MarkPausedAction(viewModel).invoke()
                }
                // 停止状态轮询
                viewModel.pollingJob?.cancel(null)
            }
        } catch (e: Exception) {
            ViewUtils.logError("LorviZoViewModel", "同步记录状态失败", e)
        }
    }
}

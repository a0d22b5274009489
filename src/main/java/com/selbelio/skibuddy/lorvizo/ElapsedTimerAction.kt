/*
 * Advances the recording clock in mainUiState once per second while the phase is PLAYING or
 * RESUMED, resuming from the existing elapsed text and writing back both the text and the
 * millisecond total.
 */
package com.selbelio.skibuddy.lorvizo

import kotlinx.coroutines.delay

/**
 * 计时器动作类
 * 用于处理计时逻辑
 */
internal class ElapsedTimerAction(
    private val viewModel: LorviZoViewModel
) {
    suspend operator fun invoke() {
        // 从状态中获取当前经过的时间文本
        val currentText = viewModel.mainUiState.value.elapsedText
        // Text such as 00:01:05 gives (0*3600 + 1*60 + 5)*1000 = 65000 ms; text without exactly
        // three parts restarts from zero.
        val parts = currentText.split(":")

        // 将时间文本转换为毫秒
        var elapsed = if (parts.size == 3) {
            (parts[0].toLong() * 3600 +
             parts[1].toLong() * 60 +
             parts[2].toLong()) * 1000
        } else {
            0L
        }

        // 如果当前不是播放或恢复状态，直接返回
        if (viewModel.mainUiState.value.playState != ui.model.RecordingPhase.PLAYING && 
            viewModel.mainUiState.value.playState != ui.model.RecordingPhase.RESUMED) {
            return
        }

        delay(1000L)

        // 循环更新计时，直到状态不再是播放或恢复
        while (true) {
            elapsed += 1000
            // Hours wrap at 24, so the text repeats after a day while recordingTimeMillis keeps
            // growing.
            val hours = (elapsed / 3600000) % 24
            val minutes = (elapsed / 60000) % 60
            val seconds = (elapsed / 1000) % 60
            val txt = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            
            // The phase is checked only after this write, so a phase change during the delay still
            // gets one last tick.
            viewModel.mainUiState.value = viewModel.mainUiState.value.copy(
                elapsedText = txt,
                recordingTimeMillis = elapsed
            )
            
            // 如果当前不是播放或恢复状态，退出循环
            if (viewModel.mainUiState.value.playState != ui.model.RecordingPhase.PLAYING && 
                viewModel.mainUiState.value.playState != ui.model.RecordingPhase.RESUMED) {
                break
            }
            
            delay(1000L)
        }
    }
}

/*
 * Pauses recording through the upload manager, retrying up to three times when the call is
 * cancelled, reports any failure as an effect and then marks the phase PAUSED.
 */
package com.selbelio.skibuddy.lorvizo

import app.core.DataFileManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ui.model.RecordingPhase
import app.util2.ViewUtils

suspend fun LorviZoViewModel.pauseRecording() {
    try {

        ViewUtils.logDebug("LorviZoViewModel", "开始执行pauseRecordingInternal")

        // NonCancellable lets the retries, delays and final state update finish even if the
        // calling coroutine is cancelled.
        withContext(NonCancellable) {
            var lastException: Exception? = null
            var success = false

            // 取消当前作业 - 无论结果如何都取消
            pollingJob?.cancel()

            // 重试机制 - 最多3次
            var attempt = 0
            // Only a CancellationException is retried: three in a row leave success false with no
            // lastException, so only the generic pauseFailed effect is sent.
            while (attempt < 3 && !success) {
                try {
                    DataFileManager.flushWriters()
                    recordUploadManager.pauseRecording()
                    success = true
                    ViewUtils.logDebug("LorviZoViewModel", "暂停记录成功")
                } catch (e: CancellationException) {
                    // 如果是取消异常，记录并继续重试
                    attempt++
                    ViewUtils.logWarn(
                        "LorviZoViewModel",
                        "暂停记录过程中协程被取消，重试 $attempt/3"
                    )
                    // 在真正的重试前等待一段时间
                    if (attempt < 3) delay(1000)
                } catch (e: Exception) {
                    // 其他异常直接记录并跳出重试循环
                    lastException = e
                    // Any other exception ends the loop at once, and because success also stays
                    // false, both PauseFailed and pauseFailed are sent.
                    break
                }
            }

            if (lastException != null) {
                ViewUtils.logError("LorviZoViewModel", "暂停记录失败", lastException)
                sendEffect(ErrorEventFactory.PauseFailed(lastException))
            }

            if (!success) {
                ViewUtils.logError("LorviZoViewModel", "暂停记录重试3次后仍然失败", null)
                sendEffect(LorviZoErrorFactory.pauseFailed)
            }

            // Runs whether or not the pause succeeded.
            mainUiState.value = mainUiState.value.copy(
                playState = RecordingPhase.PAUSED,
            )
        }
    } catch (e: Exception) {
        // 捕获整个函数执行过程中的任何异常
        ViewUtils.logError("LorviZoViewModel", "pauseRecordingInternal异常", e)
        // Reached only for exceptions escaping the whole block, not those the loop already caught.
        sendEffect(ErrorEventFactory.PauseException(e))
    }
}

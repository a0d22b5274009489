/*
 * Resumes recording by restarting polling and then asking the upload manager to resume, retrying
 * up to three times on cancellation, and sets the phase RESUMED only on success.
 */
package com.selbelio.skibuddy.lorvizo

import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ui.model.RecordingPhase
import app.util2.ViewUtils

suspend fun LorviZoViewModel.resumeRecording() {

    try {

        ViewUtils.logDebug("LorviZoViewModel", "开始执行resumeRecordingInternal")

        withContext(NonCancellable) {

            // Polling starts before the resume call, so a failed resume has to cancel it again
            // below.
            restartPolling()

            var lastException: Exception? = null
            var success = false

            // 重试机制 - 最多3次
            var attempt = 0
            while (attempt < 3 && !success) {
                try {
                    recordUploadManager.resumeRecording()
                        .let { check(it) }
                    success = true
                    ViewUtils.logDebug("LorviZoViewModel", "恢复记录成功")
                } catch (e: CancellationException) {
                    // 如果是取消异常，记录并继续重试
                    attempt++
                    ViewUtils.logWarn(
                        "LorviZoViewModel",
                        "恢复记录过程中协程被取消，重试 $attempt/3"
                    )
                    // 在真正的重试前等待一段时间
                    if (attempt < 3) delay(1000)
                } catch (e: Exception) {
                    // 其他异常直接记录并跳出重试循环
                    lastException = e
                    break
                }
            }

            if (lastException != null) {
                ViewUtils.logError("LorviZoViewModel", "恢复记录失败", lastException)
                // A non-cancellation failure also leaves success false, so the generic
                // resumeFailed effect follows this one.
                sendEffect(ErrorEventFactory.ResumeFailed(lastException))
            }

            if (!success) {
                ViewUtils.logError("LorviZoViewModel", "恢复记录重试3次后仍然失败", null)
                sendEffect(LorviZoErrorFactory.resumeFailed)
                // 恢复失败时停止刚启动的轮询
                pollingJob?.cancel()
            }

            // The phase becomes RESUMED only when the resume succeeded.
            if (success) {
                mainUiState.value = mainUiState.value.copy(
                    playState = RecordingPhase.RESUMED
                )
            }
        }
    } catch (e: Exception) {
        // 捕获整个函数执行过程中的任何异常
        ViewUtils.logError("LorviZoViewModel", "resumeRecordingInternal异常", e)
        sendEffect(ErrorEventFactory.ResumeException(e))
    }
}

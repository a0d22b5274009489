/*
 * Stops recording, resets the phase and elapsed time, cancels polling, then reports success; if
 * the stop call throws, all of that is skipped and StopFailed is sent.
 */
package com.selbelio.skibuddy.lorvizo

import ui.model.RecordingPhase

suspend fun LorviZoViewModel.stopRecording() {
    try {
        recordUploadManager.stopRecording()

        mainUiState.value = mainUiState.value.copy(
            playState = RecordingPhase.STOPPED,
            elapsedText = "00:00:00",
            recordingTimeMillis = 0L,
        )

        pollingJob?.cancel()

        sendEffect(LorviZoErrorFactory.stopSucceeded)

    } catch (e: Exception) {
        sendEffect(ErrorEventFactory.StopFailed(e))
    }
}

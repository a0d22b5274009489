package com.selbelio.skibuddy.lorvizo

import ui.model.RecordingPhase

suspend fun LorviZoViewModel.stopRecording() {
    try {
        recordUploadManager.stopRecording()

        // Reached only if the recorder stop returned normally. On failure the phase and timer keep
        // their previous values.
        mainUiState.value = mainUiState.value.copy(
            recordingPhase = RecordingPhase.STOPPED,
            timer = "00:00:00",
            elapsedTimeSeconds = 0L,
        )

        observeStateJob?.cancel()

        dispatch(LorviZoErrorFactory.stopSucceeded)

    } catch (e: Exception) {
        dispatch(ErrorEventFactory.StopFailed(e))
    }
}

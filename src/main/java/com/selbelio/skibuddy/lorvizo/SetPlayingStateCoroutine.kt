/*
 * Marks the main UI state's phase as PLAYING without calling the recorder.
 */
package com.selbelio.skibuddy.lorvizo

import ui.model.RecordingPhase

suspend fun LorviZoViewModel.setPlayingState() {
    mainUiState.value = mainUiState.value.copy(playState = RecordingPhase.PLAYING)
}

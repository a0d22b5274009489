package uimodel

/**
 * 开始滑雪界面的主界面数据
 * playState drives the record controls; the timer text and millis follow the recording.
 */
data class StartSkiMainUiData(
    val playState: PlaybackState = PlaybackState.INITIAL,
    val recordingTimeMillis: Long = 0L,
    val elapsedText: String = "00:00:00",
    val leftSensorConnectionStatus: Boolean = false,
    val rightSensorConnectionStatus: Boolean = false,
) : StartSkiState()

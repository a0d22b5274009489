package uimodel

/**
 * 录制状态
 * The LOADING_* and STOPPING values stand while a server call of the recorder is running.
 */
enum class PlaybackState {
    /**
     * INITIAL is the default of StartSkiMainUiData before any recording.
     */
    INITIAL,
    PLAYING,
    PAUSED,
    RESUMED,
    STOPPED,
    LOADING_START,
    LOADING_PAUSED,
    STOPPING,
}

package ui.model

/**
 * The recording phase is the playback state of the start-ski screen.
 */
typealias RecordingPhase = uimodel.PlaybackState

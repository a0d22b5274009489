package uimodel

/**
 * Resume a paused recording.
 */
object PlayResumeEvent : StartSkiEvent()

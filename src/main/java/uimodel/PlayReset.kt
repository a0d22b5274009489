package uimodel

/**
 * Leaving the screen: the view model answers with the idle effect.
 */
class PlayReset : StartSkiEvent()

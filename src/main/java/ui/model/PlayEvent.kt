package ui.model

/**
 * The play events are the events of the start-ski view model.
 */
typealias PlayEvent = uimodel.StartSkiEvent

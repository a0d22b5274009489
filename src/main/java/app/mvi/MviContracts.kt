package app.mvi

/** Marker of the actions (events) a [BaseViewModel] handles. */
interface UiAction

/** Marker of the one-shot effects a [BaseViewModel] sends to its screen. */
interface UiEffect

/** Marker of the state a [BaseViewModel] holds. */
interface UiState

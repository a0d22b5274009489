/*
 * A play event for a state change, with an optional untyped payload that defaults to null.
 */
package ui.model

data class PlayStateChange(val data: Any? = null) : PlayEvent()

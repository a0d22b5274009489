/*
 * A play event for stopping, with an optional untyped payload that defaults to null.
 */
package ui.model

data class PlayStop(val data: Any? = null) : PlayEvent()

/*
 * A play event with an optional untyped payload that stays null unless one is given.
 */
package ui.model

data class PlayStart (val data: Any? = null): PlayEvent()

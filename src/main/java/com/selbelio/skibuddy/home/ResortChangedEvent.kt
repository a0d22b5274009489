package com.selbelio.skibuddy.home

/**
 * Command that carries the id of the newly chosen resort.
 */
data class ResortChangedEvent(val newResortId: String) : HomeCommand() {
    // Text form uses the short command name.
    override fun toString(): String = "ResortChanged(newResortId=$newResortId)"
}

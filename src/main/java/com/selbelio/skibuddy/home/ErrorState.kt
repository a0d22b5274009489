package com.selbelio.skibuddy.home

/**
 * Carries the failure text; the history list treats it as empty.
 */
data class ErrorState(val message: String) : HistoryState() {
    // Text form uses the short state name.
    override fun toString(): String = "Error(message=$message)"
}

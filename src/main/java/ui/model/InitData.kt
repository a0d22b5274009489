package ui.model

import android.os.Bundle

/**
 * Play event carrying the launch extras; extras may be null.
 */
data class InitData (val extras: Bundle?) : PlayEvent()

/** The id of the record the screen was opened for, if the extras carry one. */
val InitData.recordId: String?
    get() = extras?.getString("recordId")

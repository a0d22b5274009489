package com.selbelio.skibuddy.home

/**
 * Host of the sensor pairing sheet: the sheet polls [getPairingFlow] to keep searching and reports
 * a finished pairing through [pairingComplete].
 */
interface PairingHost {
    /**
     * In HomeActivity, true ends searching until the next sheet attaches.
     */
    fun pairingComplete(done: Boolean)

    fun getPairingFlow(): Boolean
}

/*
 * Builds a sensor-status announcement command chosen by kind: 0 gives both disconnected, 1 left,
 * and any other value right; the companion holds one shared instance per case.
 */
package com.selbelio.skibuddy.home

class DisconnectedStateFactory(
    private val kind: Int,
) : () -> HomeCommand {
    override fun invoke(): HomeCommand = when (kind) {
        0 -> AnnounceSensorStatusEvent(SensorStatus.BOTH_DISCONNECTED)

        1 -> AnnounceSensorStatusEvent(SensorStatus.LEFT_DISCONNECTED)

        else -> AnnounceSensorStatusEvent(SensorStatus.RIGHT_DISCONNECTED)
    }

    companion object {
        val bothDisconnected = DisconnectedStateFactory(0)
        val leftDisconnected = DisconnectedStateFactory(1)
        val rightDisconnected = DisconnectedStateFactory(2)
    }
}

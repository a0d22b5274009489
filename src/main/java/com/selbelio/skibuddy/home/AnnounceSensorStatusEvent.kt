package com.selbelio.skibuddy.home

/**
 * Command that carries a sensor status to announce.
 */
data class AnnounceSensorStatusEvent(val status: SensorStatus) : HomeCommand() {
    // Text form uses the short command name.
    override fun toString(): String = "AnnounceSensorStatus(status=$status)"
}

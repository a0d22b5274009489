package com.selbelio.skibuddy.home

/**
 * Sensor states that home announces by voice.
 */
enum class SensorStatus {
    /**
     * HomeActivity maps each value to its own message with no fallback, so a new value needs a
     * message there.
     */
    BOTH_DISCONNECTED,
    LEFT_DISCONNECTED,
    RIGHT_DISCONNECTED,
}

/*
 * Polls the battery levels from the connection service while the sheet stays cancelable, and
 * updates the indicator for each sensor side that has been found.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.utils.SensorConnectService
import app.ui.show
import kotlinx.coroutines.delay

class BatteryRefreshLoop(private val sheet: SensorConnectionBottomSheet) {
    suspend fun run() {
        // cancelable is read again on each pass, so clearing it ends the loop after the current
        // delay.
        while (sheet.cancelable) {
            // A missing service or reading becomes 0f, so a found sensor with no reading shows an
            // empty battery instead of being skipped.
            val left = SensorConnectService.instance?.leftSensorElectricity?.toFloat() ?: 0f
            val right = SensorConnectService.instance?.rightSensorElectricity?.toFloat() ?: 0f
            // A side that is never found keeps its shown flag false, so with one sensor missing
            // the loop stays at the 1 s interval.
            if (sheet.leftSensorFound) {
                sheet.leftBatteryIndicator?.let { it.show() }
                sheet.leftBatteryIndicator?.setBatteryLevel(left)
                sheet.leftBatteryShown = true
            }
            if (sheet.rightSensorFound) {
                sheet.rightBatteryIndicator?.let { it.show() }
                sheet.rightBatteryIndicator?.setBatteryLevel(right)
                sheet.rightBatteryShown = true
            }
            // Poll less often once both battery levels have been shown
            delay(if (sheet.leftBatteryShown && sheet.rightBatteryShown) 10_000 else 1_000)
        }
    }
}

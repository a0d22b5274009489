package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.utils.SensorConnectService
import extensions.CoroutineBuilders
import kotlinx.coroutines.delay

class DeviceListRefreshLoop(private val sheet: SensorConnectionBottomSheet) {
    suspend fun run() {
        if (!sheet.cancelable) {
            return
        }
        // Waits two seconds before the first check, and rechecks cancelable after each pass so the
        // loop stops within one interval.
        delay(2000)
        while (true) {
            // Names are trimmed of their last character and deduplicated; only emptiness matters
            // here, and a missing service leaves visibility unchanged.
            SensorConnectService.instance?.allFoundDevice?.values?.map { SensorConnectionBottomSheet.trimLastChar(it.name) }?.distinct()?.let {
                // Show the selected-device container only while devices are found
                if (it.isEmpty()) {
                    CoroutineBuilders.hideView(sheet.llSelectedDeviceContainer)
                } else {
                    CoroutineBuilders.showView(sheet.llSelectedDeviceContainer)
                }
            }
            if (!sheet.cancelable) {
                break
            }
            delay(2000)
        }
    }
}

/*
 * Every two seconds while the sheet is cancelable, it shows or hides the selected-device container
 * depending on whether the connection service has found any devices.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.utils.SensorConnectService
import app.ui.hide
import app.ui.show
import kotlinx.coroutines.delay

class DeviceListRefreshLoop(private val sheet: SensorConnectionBottomSheet) {
    suspend fun run() {
        if (!sheet.cancelable) {
            return
        }
        delay(2000)
        while (true) {
            // Names pass through trimLastChar and distinct, but only whether the list is empty
            // matters here; a null service or map leaves the container as it is.
            SensorConnectService.instance?.allFoundDevice?.values?.map { sheet.trimLastChar(it.name) }?.distinct()?.let {
                // Show the selected-device container only while devices are found
                if (it.isEmpty()) {
                    sheet.llSelectedDeviceContainer.hide()
                } else {
                    sheet.llSelectedDeviceContainer.show()
                }
            }
            if (!sheet.cancelable) {
                break
            }
            delay(2000)
        }
    }
}

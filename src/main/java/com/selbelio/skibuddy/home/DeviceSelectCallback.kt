package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.utils.SensorConnectService

/**
 * Receives the pair id chosen in the pairing sheet's device dialog (kind 1). The sheet shows the
 * id, and the service then connects automatically to the sensors named "<pairId>L" and "<pairId>R".
 */
class DeviceSelectCallback(
    private val sheet: SensorConnectionBottomSheet,
    private val kind: Int,
) : (String) -> Unit {
    /**
     * kind is not read here; with no running service the id is shown but nothing connects.
     */
    override fun invoke(pairId: String) {
        sheet.tvSelectedDeviceName.text = pairId
        SensorConnectService.instance?.updateAutoConnectNamePrefix(pairId)
    }
}

/*
 * Request body pairing an Int ski_type with a DeviceInfo object.
 */
package com.selbelio.skibuddy.network.model

data class RecordRequest(
    val ski_type: Int,
    val device_info: DeviceInfo
)

/*
 * Pairs a device identifier with its firmware version; both are required non-null strings.
 */
package com.selbelio.skibuddy.network.model

data class SingleDeviceInfo(
    val device_id: String,
    val firmware_version: String,
)

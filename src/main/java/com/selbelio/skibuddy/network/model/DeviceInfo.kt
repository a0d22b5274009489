/*
 * Pairs two SingleDeviceInfo values, one labelled left, one right.
 */
package com.selbelio.skibuddy.network.model

data class DeviceInfo(val left: SingleDeviceInfo, val right: SingleDeviceInfo)

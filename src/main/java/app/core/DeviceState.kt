/*
 * Immutable snapshot of permission flags, left and right sensor connection flags and their
 * BluetoothDevice handles; every field defaults to false or null, so DeviceState() is the all-off
 * starting value.
 */
package app.core

import android.bluetooth.BluetoothDevice

data class DeviceState(
    val isLocationPermissionGranted: Boolean = false,
    val isBluetoothPermissionGranted: Boolean = false,
    val isLeftSensorConnected: Boolean = false,
    val isRightSensorConnected: Boolean = false,
    val isBatteryOptimizationDisabled: Boolean = false,
    val leftSensorDevice: BluetoothDevice? = null,
    val rightSensorDevice: BluetoothDevice? = null,
    val isAutoStartPermissionGranted: Boolean = false,
    val isMediaPermissionGranted: Boolean = false,
    val isBackgroundPopupPermissionGranted: Boolean = false
)

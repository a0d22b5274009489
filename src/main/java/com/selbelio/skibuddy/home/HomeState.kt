/*
 * Screen state for the home view, whose fields are changed only by making copies.
 */
package com.selbelio.skibuddy.home

import android.location.Location
import app.mvi.UiState

/**
 * Battery levels start at -1 and the timer text at 00:00:00 until recording or sensor updates
 * replace them.
 */
data class HomeState(
    val isRecording: Boolean = false,
    val location: Location? = null,
    val equipment: String = "snowboard",
    val formattedTime: String = "00:00:00",
    val debugInfo: String? = null,
    val username: String? = null,
    val recordingTimeMillis: Long = 0L,
    val isLeftSensorConnected: Boolean = false,
    val isRightSensorConnected: Boolean = false,
    val leftSensorBattery: Int = -1,
    val rightSensorBattery: Int = -1,
    val currentResortId: String? = null,
    val currentResortName: String = "正在定位雪场..."
) : UiState

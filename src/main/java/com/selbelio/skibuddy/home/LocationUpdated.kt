package com.selbelio.skibuddy.home

import android.location.Location

/**
 * 位置变化
 */
data class LocationUpdated(val location: Location) : HomeEvent()

/*
 * Holds a coordinate pair whose values can never be null.
 */
package com.selbelio.skibuddy.network.model

data class LatLng(val latitude: Double, val longitude: Double)

/*
 * Immutable pair of two Long values, previousTime and lastTime.
 */
package com.selbelio.skibuddy.network.model

data class RefreshTimes(
    val previousTime: Long,
    val lastTime: Long
)

/*
 * Pairs a time string with a value that may be null.
 */
package com.selbelio.skibuddy.network.model

data class Moment(
    val time: String,
    val value: Double?
)

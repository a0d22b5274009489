/*
 * Holds a rider's main foot, which may be null.
 */
package com.selbelio.skibuddy.network.model

data class SnowboardReference(
    val main_foot: String?
)

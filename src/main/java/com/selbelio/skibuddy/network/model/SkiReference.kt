/*
 * Wraps one optional style string, which may be null.
 */
package com.selbelio.skibuddy.network.model

data class SkiReference(
    val style: String?
)

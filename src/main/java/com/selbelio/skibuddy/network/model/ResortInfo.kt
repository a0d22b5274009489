/*
 * Identifies a resort by ID and name, either of which may be null.
 */
package com.selbelio.skibuddy.network.model

data class ResortInfo(
    val id: String?,
    val name: String?,
)

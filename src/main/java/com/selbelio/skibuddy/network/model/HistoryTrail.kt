/*
 * Pairs a trail's id and name, both nullable, for a run's trails list.
 */
package com.selbelio.skibuddy.network.model

data class HistoryTrail(
    val id: String?,
    val name: String?,
)

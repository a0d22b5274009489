package com.selbelio.skibuddy.network.model

/**
 * A trail the run went down, as listed in a run's "trails".
 */
data class Trail(
    val id: String,
    val name: String
)

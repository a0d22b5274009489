/*
 * Summary card values: dates and durations are kept as strings, while run, fall and trail tallies
 * are integers.
 */
package com.selbelio.skibuddy.network.model

data class MainCard(
    val user_name: String,
    val date: String,
    val resort_name: String,
    val duration: String,
    val run_count: Int,
    val edge_change_duration: String,
    val fall_count: Int,
    val total_duration: String,
    val total_trail_count: Int,
    val run_trail_count: Int
)

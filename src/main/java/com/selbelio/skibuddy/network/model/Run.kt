/*
 * Immutable record of one run: its timing, trail names, distance, edge-change figures and nested
 * Edge, Moments and EdgeSession values.
 */
package com.selbelio.skibuddy.network.model

/**
 * Start, end and duration values stay as raw strings, and nothing here parses or checks them.
 */
data class Run(
    val number: Int,
    val start_time: String,
    val end_time: String,
    val trails: List<String>,
    val duration: String,
    val distance: Double,
    val edge_change_duration: String,
    val edge_change_count: Int,
    val front_edge: Edge,
    val back_edge: Edge,
    val moments: Moments,
    val edge_sessions: List<EdgeSession>
)

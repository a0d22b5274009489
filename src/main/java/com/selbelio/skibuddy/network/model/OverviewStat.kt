/*
 * Holds aggregate activity totals, a snowboard skill and the last ski date; only the date may be
 * null.
 */
package com.selbelio.skibuddy.network.model

data class OverviewStat(
    val skill_count: Int,
    val days: Int,
    val distance: Double,
    val duration_in_minutes: Double,
    val max_speed: Double,
    val trails_count: Int,
    val resorts_count: Int,
    val snowboard_skill: SnowboardSkill,
    val last_ski_date: String?
)

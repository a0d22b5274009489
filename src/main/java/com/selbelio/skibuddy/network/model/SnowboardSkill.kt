/*
 * Holds one snowboard skill result: how many edge changes, the largest forward and backward lean
 * angles, and a level with its optional type.
 */
package com.selbelio.skibuddy.network.model

data class SnowboardSkill(
    val edge_change_count: Int,  // 刃转换次数
    val front_leaning_angle_max: Double,  // 前倾角度最大值
    val back_leaning_angle_max: Double,  // 后仰角度最大值
    val skill_level: Int,  // 等级
    val skill_level_type: String?  // 等级类型
)

package com.selbelio.skibuddy.network.model

/**
 * Holds a user's profile: phone, name, id, avatar, optional introduction, professional flag and
 * separate snowboard and ski skill levels.
 */
data class User(
    val phone: String,
    val introduction: String?,
    val user_id: String,
    val user_name: String,
    val avatar: String,  // 头像
    val is_profession: Boolean,  // 是否专业人士
    val snowboard_level: Int,   // 单板技能等级
    val ski_level: Int  // 双板技能等级
)

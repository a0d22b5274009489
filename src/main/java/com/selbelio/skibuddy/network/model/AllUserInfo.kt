/*
 * Holds one user's record from JSON; SerializedName maps the snake_case user_id and created_at
 * keys.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class AllUserInfo(
    @SerializedName("user_id") val userId: String,
    val username: String,
    val phone: String,
    @SerializedName("created_at") val createdAt: String
)

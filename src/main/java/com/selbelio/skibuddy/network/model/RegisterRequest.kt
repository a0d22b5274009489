package com.selbelio.skibuddy.network.model

/**
 * Registration body with phone and username strings; profile may be null.
 */
data class RegisterRequest(
    val phone: String,
    val username: String,
    val profile: Profile?
)

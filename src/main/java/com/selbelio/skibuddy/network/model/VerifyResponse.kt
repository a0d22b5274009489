/*
 * Holds the verification result: a token, a new-user flag, the user and overview statistics.
 */
package com.selbelio.skibuddy.network.model

data class VerifyResponse(
    val token: String,
    val is_new_user: Boolean,
    val user: User,
    val overview_stat: OverviewStat
)

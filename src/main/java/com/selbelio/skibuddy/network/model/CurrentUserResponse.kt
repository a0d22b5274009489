/*
 * Holds a user, token, new-user flag and OverviewStat together.
 */
package com.selbelio.skibuddy.network.model

data class CurrentUserResponse(val user: User, val token: String, val is_new_user: Boolean, val overview_stat:OverviewStat)

/*
 * Membership details in which every field is nullable, so any of them may be absent.
 */
package com.selbelio.skibuddy.network.model

data class Member(
    val member_type: String?,
    val member_type_code: Int?,
    val member_number: String?,
    val member_expired: String?
)

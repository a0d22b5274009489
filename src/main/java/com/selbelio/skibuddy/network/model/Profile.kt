/*
 * Groups an optional member with optional ski and snowboard references; only snowboard_reference
 * is reassignable.
 */
package com.selbelio.skibuddy.network.model

data class Profile(
    val member: Member?,
    val ski_reference: SkiReference?,
    var snowboard_reference: SnowboardReference?
)

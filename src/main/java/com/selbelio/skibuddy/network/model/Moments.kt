/*
 * Groups named moments; each is a nullable Moment, so any one may be missing independently of the
 * others.
 */
package com.selbelio.skibuddy.network.model

data class Moments(
    val front_leaning_angle_max: Moment?,
    val back_leaning_angle_max: Moment?,
    val front_fall: Moment?,
    val back_fall: Moment?,
    val edge_change_rhythm_max: Moment?,
    val speed_max: Moment?,
    val start: Moment?
)

/*
 * Turns a Trail into its name, used when joining trail names.
 */
package com.selbelio.skibuddy.lorvizo

import com.selbelio.skibuddy.network.model.Trail

object TrailNameMapper : (Trail) -> String {
    override fun invoke(trail: Trail): String = trail.name
}

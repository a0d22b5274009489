/*
 * Carries a debug info string as a home event whose equality, hash and text form all depend only
 * on that string, like a data class.
 */
package com.selbelio.skibuddy.home

class UpdateDebugInfo(
    val info: String,
) : HomeEvent() {
    override fun toString(): String{
        return "UpdateDebugInfo(info=" + info + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateDebugInfo) return false
        if (info != other.info) return false
        return true
    }

    override fun hashCode(): Int {
        return info.hashCode()
    }
}

/*
 * Wraps a loaded current-user response as a home section, with equality and hash taken from the
 * response alone; its text form prints the response under the label Success.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.CurrentUserResponse

class UserLoadedEvent(
    val currentUserResponse: CurrentUserResponse,
) : HomeSection() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserLoadedEvent) return false
        if (currentUserResponse != other.currentUserResponse) return false
        return true
    }

    override fun hashCode(): Int {
        return currentUserResponse.hashCode()
    }

    override fun toString(): String {
        return "Success(currentUserResponse=" + currentUserResponse + ")"
    }
}

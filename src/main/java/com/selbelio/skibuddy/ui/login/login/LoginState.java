/*
 * Immutable login screen state holding only a loading flag. It has value equality, so two states
 * with the same flag are equal and hash alike.
 */
package com.selbelio.skibuddy.ui.login.login;

import app.mvi.UiState;

public final class LoginState implements UiState {
    public final boolean isLoading;

    public LoginState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginState)) {
            return false;
        }
        // The flag is the only field, so comparing it suffices; for example, two new
        // LoginState(true) objects are equal.
        return this.isLoading == ((LoginState) obj).isLoading;
    }

    @Override
    public final int hashCode() {
        // Matches equals: equal flags give equal hashes, since the hash depends only on the flag.
        return Boolean.hashCode(this.isLoading);
    }

    @Override
    public final String toString() {
        return "LoginState(isLoading=" + this.isLoading + ")";
    }
}

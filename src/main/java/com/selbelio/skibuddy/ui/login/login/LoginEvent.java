/*
 * Abstract base for login actions; it declares no members of its own.
 */
package com.selbelio.skibuddy.ui.login.login;

import app.mvi.UiAction;

public abstract class LoginEvent implements UiAction {
}

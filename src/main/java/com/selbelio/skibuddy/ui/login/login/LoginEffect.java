/*
 * Abstract base for one-off login effects, with OpenVerifyEffect as one subclass.
 */
package com.selbelio.skibuddy.ui.login.login;

import app.mvi.UiEffect;

public abstract class LoginEffect implements UiEffect {
}

/*
 * Base type for verification actions; it declares no members of its own.
 */
package com.selbelio.skibuddy.ui.login.verify;

import app.mvi.UiAction;

public abstract class VerifyAction implements UiAction {
}

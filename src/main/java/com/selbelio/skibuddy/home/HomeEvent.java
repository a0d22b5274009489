/*
 * Base type for home screen events such as sensor updates, typed as MVI UiActions.
 */
package com.selbelio.skibuddy.home;

import app.mvi.UiAction;

public abstract class HomeEvent implements UiAction {
}

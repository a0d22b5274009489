package com.selbelio.skibuddy.home;

import ui.UiAction;

/**
 * Base for user or system events sent to the home view model.
 */
public abstract class HomeEvent implements UiAction {
}

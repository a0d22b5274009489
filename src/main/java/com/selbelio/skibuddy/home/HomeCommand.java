/*
 * Base type for home screen commands, typed as an MVI UiEffect.
 */
package com.selbelio.skibuddy.home;

import app.mvi.UiEffect;

public abstract class HomeCommand implements UiEffect {
}

/*
 * Base type for one-off UI effects, which VerifyActivity receives through handleEffect.
 */
package com.selbelio.skibuddy.ui.login.verify;

import app.mvi.UiEffect;

public abstract class VerifyEffect implements UiEffect {
}

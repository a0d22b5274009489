/*
 * Flow collector that hands each emitted value to LoginActivity, as a LoginState to renderState or
 * a LoginEffect to handleEffect, depending on its kind. It returns Unit.INSTANCE immediately after
 * the call, so it never suspends.
 */
package com.selbelio.skibuddy.ui.login.login;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Declared raw, so the compiler checks nothing about emitted types; the casts below do.
 */
public final class LoginCollector implements FlowCollector {
    public final int kind;
    public final LoginActivity activity;

    public LoginCollector(LoginActivity loginActivity, int kind) {
        this.kind = kind;
        this.activity = loginActivity;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        int kind = this.kind;
        LoginActivity loginActivity = this.activity;
        // kind 0 collects states, any other kind collects effects
        switch (kind) {
            case 0:
                loginActivity.renderState((LoginState) obj);
                return Unit.INSTANCE;
            // An emitted value that is not a LoginEffect throws ClassCastException here.
            default:
                loginActivity.handleEffect((LoginEffect) obj);
                return Unit.INSTANCE;
        }
    }
}

/*
 * Flow collector that feeds VerifyActivity either state updates or one-off effects, chosen by an
 * action code, so one class can collect both flows.
 */
package com.selbelio.skibuddy.ui.login.verify;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;

public final class VerifyFlowCollector implements FlowCollector {
    public final int action;
    public final VerifyActivity activity;

    public VerifyFlowCollector(VerifyActivity verifyActivity, int action) {
        this.action = action;
        this.activity = verifyActivity;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        int action = this.action;
        VerifyActivity verifyActivity = this.activity;
        // Action 0 casts each emitted value to VerifyState and renders it. Any other code casts it
        // to VerifyEffect, so a collector must be paired with the flow whose type matches its
        // code.
        switch (action) {
            case 0:
                verifyActivity.renderState((VerifyState) obj);
                // Returns Unit straight away, so emit completes without suspending.
                return Unit.INSTANCE;
            default:
                verifyActivity.handleEffect((VerifyEffect) obj);
                return Unit.INSTANCE;
        }
    }
}

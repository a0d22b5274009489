/*
 * Flow collector that forwards each emitted value to LorviZoActivity, choosing renderState or
 * handleEffect by the kind fixed at construction. Each emission returns Unit.INSTANCE at once, so
 * the collector never suspends.
 */
package com.selbelio.skibuddy.lorvizo;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import uimodel.StartSkiState;
import uimodel.StartSkiEffect;

public final class LorviZoCollector implements FlowCollector<Object> {
    public final int kind;
    public final LorviZoActivity activity;

    public LorviZoCollector(LorviZoActivity lorviZoActivity, int kind) {
        this.kind = kind;
        this.activity = lorviZoActivity;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        int kind = this.kind;
        LorviZoActivity lorviZoActivity = this.activity;
        // kind 0 collects states, any other kind collects effects
        switch (kind) {
            case 0:
                lorviZoActivity.renderState((StartSkiState) obj);
                return Unit.INSTANCE;
            // A value of the wrong type for the kind throws ClassCastException here or in the case
            // above.
            default:
                lorviZoActivity.handleEffect((StartSkiEffect) obj);
                return Unit.INSTANCE;
        }
    }
}

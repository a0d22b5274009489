/*
 * Implements MutableInteractionSource over a shared flow with no replay and a 16-event buffer that
 * drops the oldest event when full. As a result, emit does not wait on slow collectors and tryEmit
 * succeeds. With no collectors, events are simply lost.
 */
package app.flow;

import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.MutableInteractionSource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class EventChannel implements MutableInteractionSource {
    public final MutableSharedFlow<Interaction> events = SharedFlowKt.MutableSharedFlow(0, 16, BufferOverflow.DROP_OLDEST);

    @Override
    public final Flow<Interaction> getInteractions() {
        return this.events;
    }

    @Override
    public final Object emit(Interaction event, Continuation<? super Unit> continuation) {
        // The suspension marker is passed back so the caller suspends whenever the flow does; any
        // other result means the event was delivered and is reported as Unit.
        Object result = this.events.emit(event, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED()
                ? result : Unit.INSTANCE;
    }

    @Override
    public final boolean tryEmit(Interaction event) {
        return this.events.tryEmit(event);
    }
}

package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import coroutines.ChannelFactory;
import coroutines.EventFlow;

public final class EventChannel implements EventSource {
    public final EventFlow events = ChannelFactory.create(0, 16, 2, 1);

    @Override
    public final Object sendEvent(Event event, Continuation continuation) {
        Object result = this.events.emit(event, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED()
                ? result : Unit.INSTANCE;
    }

    @Override
    public final void tryEmit(Event event) {
        this.events.tryEmit(event);
    }
}

package com.selbelio.skibuddy.home;

public final class DisconnectRequestedEvent extends HomeEvent {
    /**
     * Carries no data, so one shared instance stands for every disconnect request.
     */
    public static final DisconnectRequestedEvent INSTANCE = new DisconnectRequestedEvent();
}

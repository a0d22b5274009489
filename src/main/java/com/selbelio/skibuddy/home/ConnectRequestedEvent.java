package com.selbelio.skibuddy.home;

public final class ConnectRequestedEvent extends HomeEvent {
    /**
     * Carries no data, so one shared instance stands for every connect request.
     */
    public static final ConnectRequestedEvent INSTANCE = new ConnectRequestedEvent();
}

package com.selbelio.skibuddy.home;

public final class RefreshRequestedEvent extends HomeEvent {
    /**
     * Carries no data, so one shared instance stands for every refresh request.
     */
    public static final RefreshRequestedEvent INSTANCE = new RefreshRequestedEvent();
}

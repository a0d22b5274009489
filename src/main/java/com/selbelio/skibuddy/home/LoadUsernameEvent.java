package com.selbelio.skibuddy.home;

/**
 * Has no state; dispatch INSTANCE.
 */
public final class LoadUsernameEvent extends HomeEvent {
    /**
     * Carries no data, so one shared instance stands for every username load.
     */
    public static final LoadUsernameEvent INSTANCE = new LoadUsernameEvent();
}

package com.selbelio.skibuddy.home;

/**
 * Has no state; dispatch INSTANCE.
 */
public final class RestartRecordEvent extends HomeEvent {
    /**
     * Carries no data, so one shared instance stands for every record restart.
     */
    public static final RestartRecordEvent INSTANCE = new RestartRecordEvent();
}

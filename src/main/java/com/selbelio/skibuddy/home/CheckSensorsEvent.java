package com.selbelio.skibuddy.home;

/**
 * Final with no fields; senders pass INSTANCE rather than building new events.
 */
public final class CheckSensorsEvent extends HomeEvent {
    /**
     * Carries no data, so one shared instance stands for every sensor check.
     */
    public static final CheckSensorsEvent INSTANCE = new CheckSensorsEvent();
}

package com.selbelio.skibuddy.home;

public final class ConnectionIdleState extends ConnectionState {
    /**
     * Stateless state, so one shared instance is enough.
     */
    public static final ConnectionIdleState INSTANCE = new ConnectionIdleState();
}

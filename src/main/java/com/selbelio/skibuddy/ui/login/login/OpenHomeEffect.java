package com.selbelio.skibuddy.ui.login.login;

public final class OpenHomeEffect extends LoginEffect {
    /**
     * Stateless, so one shared instance is used instead of new objects.
     */
    public static final OpenHomeEffect INSTANCE = new OpenHomeEffect();
}

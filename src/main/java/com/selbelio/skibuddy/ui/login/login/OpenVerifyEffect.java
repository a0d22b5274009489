/*
 * Stateless login effect, normally used through its shared INSTANCE.
 */
package com.selbelio.skibuddy.ui.login.login;

public final class OpenVerifyEffect extends LoginEffect {
    public static final OpenVerifyEffect INSTANCE = new OpenVerifyEffect();
}

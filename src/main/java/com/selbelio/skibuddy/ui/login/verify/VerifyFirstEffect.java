package com.selbelio.skibuddy.ui.login.verify;

/**
 * Stateless singleton effect; one shared instance.
 */
public final class VerifyFirstEffect extends VerifyEffect {
   public static final VerifyFirstEffect INSTANCE = new VerifyFirstEffect();
}

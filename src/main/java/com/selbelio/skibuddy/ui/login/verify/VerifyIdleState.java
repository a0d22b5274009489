package com.selbelio.skibuddy.ui.login.verify;

/**
 * Stateless singleton state, so one shared instance replaces allocation.
 */
public final class VerifyIdleState extends VerifyAction {
   public static final VerifyIdleState INSTANCE = new VerifyIdleState();
}

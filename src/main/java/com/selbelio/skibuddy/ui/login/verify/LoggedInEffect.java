/*
 * Singleton verify effect that SuccessEffect returns for every non-zero kind.
 */
package com.selbelio.skibuddy.ui.login.verify;

public final class LoggedInEffect extends VerifyEffect {
   public static final LoggedInEffect INSTANCE = new LoggedInEffect();
}

/*
 * Stateless VerifyAction subtype, used through the single shared INSTANCE to request resending the
 * code.
 */
package com.selbelio.skibuddy.ui.login.verify;

public final class ResendCode extends VerifyAction {
   public static final ResendCode INSTANCE = new ResendCode();
}

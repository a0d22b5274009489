/*
 * Singleton verify effect; SuccessEffect with kind 0 returns this INSTANCE.
 */
package com.selbelio.skibuddy.ui.login.verify;

public final class CodeSentEffect extends VerifyEffect {
   public static final CodeSentEffect INSTANCE = new CodeSentEffect();
}

package com.selbelio.skibuddy.ui.login.verify;

/**
 * Stateless singleton effect; one shared instance.
 */
public final class VerifySecondEffect extends VerifyEffect {
   public static final VerifySecondEffect INSTANCE = new VerifySecondEffect();
}

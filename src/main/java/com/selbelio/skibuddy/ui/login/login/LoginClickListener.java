/*
 * Routes a view click to one of two static LoginActivity handlers chosen by the kind fixed at
 * construction. Kind 0 calls onBackClick, and any other value calls onClearPhoneClick. Each
 * handler receives the activity and the clicked view.
 */
package com.selbelio.skibuddy.ui.login.login;

import android.view.View;

public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity, int kind) {
        this.kind = kind;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        LoginActivity loginActivity = this.activity;
        switch (kind) {
            case 0:
                LoginActivity.onBackClick(loginActivity, view);
                return;
            default:
                LoginActivity.onClearPhoneClick(loginActivity, view);
                return;
        }
    }
}

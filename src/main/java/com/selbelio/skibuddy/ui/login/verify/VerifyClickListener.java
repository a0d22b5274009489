/*
 * One listener class serves two buttons of VerifyActivity, and the action code picks which static
 * handler runs for a click.
 */
package com.selbelio.skibuddy.ui.login.verify;

import android.view.View;

public final class VerifyClickListener implements View.OnClickListener {
    public final int action;
    public final VerifyActivity activity;

    public VerifyClickListener(VerifyActivity verifyActivity, int action) {
        this.action = action;
        this.activity = verifyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        VerifyActivity verifyActivity = this.activity;
        // Action 0 forwards to the back handler. Any other value, not only 1, goes to the resend
        // handler.
        switch (action) {
            case 0:
                VerifyActivity.runBackClick(verifyActivity, view);
                return;
            default:
                VerifyActivity.runResendClick(verifyActivity, view);
                return;
        }
    }
}

/*
 * Makes a clickable span for the agreement text on the login screen. A tap opens WebViewActivity
 * with a "url" extra: the user agreement page for TYPE_REGISTER and the privacy page otherwise.
 * Both link types draw as dark grey text with no underline.
 */
package com.selbelio.skibuddy.ui.login.login

import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.selbelio.skibuddy.webview.WebViewActivity
import app.core.ConfigManager

class AgreementSpan(private val activity: LoginActivity, private val linkType: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        val context = activity
        // Any linkType other than TYPE_REGISTER, whether TYPE_PRIVACY or an unknown value, falls
        // through to the privacy page.
        when (linkType) {
            TYPE_REGISTER -> {
                ConfigManager.getInstance(context)
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", "https://h5.agreements.example/#/pages/Agreement/User")
                context.startActivity(intent)
            }

            else -> {
                ConfigManager.getInstance(context)
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", "https://h5.agreements.example/#/pages/Agreement/Privacy")
                context.startActivity(intent)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when (linkType) {
            TYPE_REGISTER -> {
                // super applies the default link colour and underline first, so the two lines
                // after it override them.
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#333333")
                ds.isUnderlineText = false
            }

            else -> {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#333333")
                ds.isUnderlineText = false
            }
        }
    }

    companion object {
        const val TYPE_REGISTER: Int = 0
        const val TYPE_PRIVACY: Int = 1
    }
}

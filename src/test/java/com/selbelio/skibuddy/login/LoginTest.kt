/*
 * Robolectric tests walk sign-in from SplashActivity through LoginActivity and VerifyActivity into
 * HomeActivity, each screen built from the intent the previous one started. The helpers build on
 * each other. openLogin follows splash. sendCode ticks the agreement, types a number and clicks
 * send. openVerify hides login's keyboard, then builds verify from sendCode's intent. Assertions
 * read views and toasts plus Backend's request log, issued codes and logged page views, and counts
 * are compared against values taken earlier in the same test.
 */
package com.selbelio.skibuddy.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import app.core.ConfigManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbelio.skibuddy.AppTest
import com.selbelio.skibuddy.Backend
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.home.HomeActivity
import com.selbelio.skibuddy.home.SplashActivity
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import com.selbelio.skibuddy.ui.login.verify.VerifyActivity
import com.selbelio.skibuddy.ui.views.VerificationCodeView
import com.selbelio.skibuddy.waitFor
import com.selbelio.skibuddy.webview.WebViewActivity
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** J6-J9: sign-in from the start, through the login and verify screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The launcher without a stored user opens login; its started intent is followed. */
    private fun openLogin(): LoginActivity {
        // No user is stored here, so splash starts login; 300 ms lets it do so before the started
        // intent is taken.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
    }

    /** Types one character at a time at the cursor, as the keyboard does. */
    private fun type(field: EditText, text: String) = text.forEach {
        // Inserting at selectionEnd, clamped to 0 when there is no cursor, makes the field's text
        // watchers see one character at a time. Any formatting applied per keystroke is then
        // exercised as it is with a keyboard.
        field.text.insert(field.selectionEnd.coerceAtLeast(0), it.toString())
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /**
     * Counts send-code calls in Backend's request log. Tests take a count before acting and
     * compare it after, since the log may already hold calls.
     */
    private fun sendCount() = Backend.read("requests").asJsonArray.count { it.asString.startsWith("POST /api/v2/Login/send") }

    /**
     * Counts PageView events for one path, reading event and path from each log entry's contents
     * object.
     */
    private fun pageViews(path: String) = Backend.read("logs").asJsonArray.map { it.asJsonObject["contents"].asJsonObject }
        .count { it["event"]?.asString == "PageView" && it["path"]?.asString == path }

    private fun keyboardShown() = shadowOf(app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isSoftInputVisible

    /** Login with the agreement ticked, the number typed and the button clicked; returns the started intent. */
    private fun sendCode(phone: String): Pair<LoginActivity, Intent?> {
        val login = openLogin()
        login.view<CheckBox>(R.id.cb_agreement).performClick()
        type(login.view(R.id.et_phone), phone)
        login.view<Button>(R.id.btn_login).performClick()
        // The button returning to its idle label, together with a toast, marks the send as
        // finished whether it succeeded or failed. The started intent is null when the send was
        // refused.
        waitFor { login.view<Button>(R.id.btn_login).text == "获取验证码" && ShadowToast.getLatestToast() != null }
        return login to shadowOf(login).nextStartedActivity
    }

    /** Verify opened with the intent login started, after login's keyboard went away with its window. */
    private fun openVerify(phone: String): VerifyActivity {
        val (login, intent) = sendCode(phone)
        (app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(login.window.decorView.windowToken, 0)
        return Robolectric.buildActivity(VerifyActivity::class.java, intent).setup().get()
    }

    private fun codeView(verify: VerifyActivity) = verify.view<VerificationCodeView>(R.id.fl_code_container)

    @Test
    fun sendCodeOpensVerifyWithTheDigits() {
        // Page views are counted before login opens, so the final wait proves login logged a new
        // one.
        val viewsBefore = pageViews("Login")
        val login = openLogin()
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertTrue(keyboardShown())
        val phone = login.view<EditText>(R.id.et_phone)
        val button = login.view<Button>(R.id.btn_login)
        login.view<CheckBox>(R.id.cb_agreement).performClick()
        // Ten digits display grouped 3-4-3 and the button stays disabled. The eleventh digit makes
        // the grouping 3-4-4 and enables it, while the phone extra carries the digits without
        // spaces.
        type(phone, "1380013800")
        assertEquals("138 0013 800", phone.text.toString())
        assertFalse(button.isEnabled)
        type(phone, "0")
        assertEquals("138 0013 8000", phone.text.toString())
        assertTrue(button.isEnabled)
        val sent = sendCount()
        button.performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(sent + 1, sendCount())
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        val next = shadowOf(login).nextStartedActivity
        assertEquals(VerifyActivity::class.java.name, next.component?.className)
        assertEquals("13800138000", next.getStringExtra("phone"))
        // Backend keeps the code it issued for each phone, here six characters long, and the
        // verify tests type it back.
        assertTrue(Backend.code("13800138000").length == 6)
        waitFor { pageViews("Login") > viewsBefore }
    }

    @Test
    fun refusedSendShowsTheErrorAndOpensNothing() {
        // Backend is told to refuse the send route with a message. Login shows that message after
        // its own prefix, both in the error text and in a toast, and starts nothing.
        Backend.read("refuse?route=${URLEncoder.encode("POST Login/send", "UTF-8")}&message=${URLEncoder.encode("发送过于频繁", "UTF-8")}")
        val (login, next) = sendCode("13800138001")
        assertNull(next)
        val error = login.view<TextView>(R.id.tv_phone_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("发送验证码失败: 发送过于频繁", error.text.toString())
        assertEquals("发送验证码失败: 发送过于频繁", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWrongNumberOrAnUntickedAgreementSendsNothing() {
        val login = openLogin()
        val phone = login.view<EditText>(R.id.et_phone)
        val box = login.view<CheckBox>(R.id.cb_agreement)
        val button = login.view<Button>(R.id.btn_login)
        val error = login.view<TextView>(R.id.tv_phone_error)
        val sent = sendCount()
        box.performClick()
        // Eleven digits enable the button even though the number is not accepted. The check runs
        // on click, which shows the phone error and marks the field activated.
        type(phone, "12345678901")
        assertTrue(button.isEnabled)
        button.performClick()
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(app.getString(R.string.login_phone_error), error.text.toString())
        assertTrue(phone.isActivated)
        login.view<View>(R.id.iv_clear_phone).performClick()
        assertFalse(button.isEnabled)
        // A valid number typed after clearing, with the box then unticked, leaves the button
        // disabled. Clicking it anyway shows the agreement toast and clears the activated state.
        type(phone, "13800138002")
        box.performClick()
        assertFalse(button.isEnabled)
        button.performClick()
        assertFalse(phone.isActivated)
        assertEquals(app.getString(R.string.tip_check_agreement), ShadowToast.getTextOfLatestToast())
        // One second of idling gives any delayed send time to run, so an unchanged count proves
        // nothing was sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(sent, sendCount())
        assertNull(shadowOf(login).nextStartedActivity)
        // the number typed first, the box ticked after it
        box.performClick()
        assertTrue(button.isEnabled)
    }

    /** Taps the agreement text at the character [index]. */
    private fun tap(text: TextView, index: Int) {
        val layout = text.layout
        val line = layout.getLineForOffset(index)
        // x is midway between the left edge of the character and that of the next one, and y is
        // the middle of its line, both shifted by the padding, so the tap lands on that character.
        val x = (layout.getPrimaryHorizontal(index) + layout.getPrimaryHorizontal(index + 1)) / 2 + text.totalPaddingLeft
        val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.totalPaddingTop
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same time and place form a tap that the TextView's touch
            // handling treats as a click on the span under it.
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            text.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    @Test
    fun agreementLinksOpenTheirPagesAndTheTextTogglesTheBox() {
        val login = openLogin()
        val text = login.view<TextView>(R.id.tv_agreement)
        val box = login.view<CheckBox>(R.id.cb_agreement)
        val pages = mapOf(
            "《用户注册协议》" to "https://h5.agreements.example/#/pages/Agreement/User",
            "《用户隐私协议》" to "https://h5.agreements.example/#/pages/Agreement/Privacy"
        )
        for ((link, url) in pages) {
            // indexOf(link) + 2 taps two characters into the link, inside the bracketed title and
            // not on its opening mark.
            tap(text, text.text.indexOf(link) + 2)
            val next = shadowOf(login).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, next.component?.className)
            assertEquals(url, next.getStringExtra("url"))
            val page = Robolectric.buildActivity(WebViewActivity::class.java, next).setup().get()
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        assertFalse(box.isChecked)
        // Index 1 is plain text outside both links, so the tap toggles the box without starting a
        // page; clicking the surrounding layout toggles it back.
        tap(text, 1)
        assertTrue(box.isChecked)
        assertNull(shadowOf(login).nextStartedActivity)
        login.view<View>(R.id.layout_agreement).performClick()
        assertFalse(box.isChecked)
    }

    @Test
    fun theRightCodeSignsInAndOpensHomeOnTheDashboard() {
        val viewsBefore = pageViews("Verify")
        val verify = openVerify("13800138003")
        assertEquals("验证码已发送至 13800138003 手机号上", verify.view<TextView>(R.id.tv_subtitle).text.toString())
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertTrue(keyboardShown())
        assertTrue(codeView(verify).inputEditText.hasFocus())
        // Typing the issued code into the hidden input fills every box, and that alone triggers
        // verification without a submit click.
        type(codeView(verify).inputEditText, Backend.code("13800138003"))
        waitFor { shadowOf(verify).peekNextStartedActivity() != null }
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast())
        val config = ConfigManager.getInstance(app)
        // The stored user id and name come from Backend's reply and carry the phone's last four
        // digits, e.g. 8003.
        assertTrue(config.userId!!.startsWith("u8003"))
        assertEquals("雪友8003", config.username)
        // as after a restart, a new ConfigManager reads the stored name and token
        val restarted = ConfigManager(app)
        assertEquals("雪友8003", restarted.username)
        assertEquals(config.token, restarted.token)
        // The phone, without spaces, is also saved under phone in the SkiBuddyPrefs file.
        assertEquals("13800138003", app.getSharedPreferences("SkiBuddyPrefs", Context.MODE_PRIVATE).getString("phone", null))
        val next = shadowOf(verify).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        // NEW_TASK with CLEAR_TASK starts home in a fresh task with login and verify removed, so
        // back from home does not return to them.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertEquals(R.id.tab_dashboard, home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId)
        // The stored token is the one the stand-in gave: home's first calls carry it.
        waitFor { Backend.read("requests").asJsonArray.any { it.asString.contains("auth=Bearer ${config.token}") } }
        waitFor { pageViews("Verify") > viewsBefore }
    }

    @Test
    fun aWrongCodeTurnsTheBoxesRed() {
        val verify = openVerify("13800138004")
        val code = Backend.code("13800138004")
        // Each digit moves up by one modulo 10, e.g. 9 becomes 0 and 3 becomes 4. The result has
        // the same length as the issued code but differs from it in every position.
        type(codeView(verify).inputEditText, code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        val error = verify.view<TextView>(R.id.tv_verify_code_error)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals("验证码验证失败: 验证码错误", ShadowToast.getTextOfLatestToast())
        // Every box's stroke turns the error colour, while no token is stored and nothing starts.
        val boxes = codeView(verify).getChildAt(0) as LinearLayout
        for (i in 0 until boxes.childCount) {
            assertEquals(app.getColor(R.color.login_error), shadowOf(boxes.getChildAt(i).background as GradientDrawable).strokeColor)
        }
        assertNull(ConfigManager.getInstance(app).token)
        assertNull(shadowOf(verify).nextStartedActivity)
    }

    @Test
    fun verifyWithoutAPhoneCloses() {
        // Without a phone extra, verify toasts and finishes at once.
        val verify = Robolectric.buildActivity(VerifyActivity::class.java, Intent(app, VerifyActivity::class.java)).setup().get()
        assertEquals("无效的手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(verify.isFinishing)
    }

    @Test
    fun resendCountsDownThenSendsAgain() {
        val verify = openVerify("13800138005")
        val button = verify.view<Button>(R.id.btn_submit)
        // The countdown starts at 60 when verify opens and drops by one each second. After 60
        // seconds the button shows the bare label and is enabled.
        assertEquals("重新发送 (60s)", button.text.toString())
        assertFalse(button.isEnabled)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("重新发送 (59s)", button.text.toString())
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS)
        assertEquals("重新发送", button.text.toString())
        assertTrue(button.isEnabled)
        val sent = sendCount()
        // Resending adds exactly one send request and restarts the countdown at 60 with the button
        // disabled.
        button.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码已重新发送" }
        assertEquals(sent + 1, sendCount())
        assertEquals("重新发送 (60s)", button.text.toString())
        assertFalse(button.isEnabled)
        // This moves the same main-looper clock as idleMainLooper, so one second brings the
        // countdown down to 59 again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("重新发送 (59s)", button.text.toString())
    }
}

/*
 * Exercises the screen that shows a web page and the message bridge the page uses to call into the
 * app. Pages are opened with open, which passes the address in a url extra. The bridge is the
 * JavaScript interface the screen registers on its WebView. post sends a JSON message through it
 * and waits for the script the app runs in reply. Each message carries a fresh cbId and a reply
 * template; reply picks the evaluated script with that cbId and parses the JSON inside the
 * template. signIn writes a backend token into the app's preferences, which the cookie, logout and
 * account-disposal tests then use or clear.
 */
package com.selbelio.skibuddy.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.core.ConfigManager
import app.core.JsBridgeInterface
import com.selbelio.skibuddy.AppTest
import com.selbelio.skibuddy.Backend
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.home.MineRecordListActivity
import com.selbelio.skibuddy.permission.dialog.PermissionDialogActivity
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import com.selbelio.skibuddy.waitFor
import com.selbelio.skibuddy.webview.WebViewActivity
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J35 the H5 page screen, J36 the page's bridge (SELBELIOApp.postMessage and the reply script). */
@RunWith(RobolectricTestRunner::class)
class WebViewTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Stores a user id and a token the backend will accept in the preferences the app reads for
     * its session. commit writes synchronously, so a screen opened right after already sees them.
     */
    private fun signIn(phone: String): String {
        val token = Backend.token(phone)
        app.getSharedPreferences("SkiBuddyPrefs", Context.MODE_PRIVATE).edit()
            .putString("userId", "u1").putString("token", token).commit()
        return token
    }

    /**
     * setup carries the screen through create, start and resume. By the time it returns, the page
     * load has been requested and the bridge added.
     */
    private fun open(url: String) =
        Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra("url", url))
            .setup().get()

    private fun webViewOf(page: Activity): WebView = page.findViewById(R.id.webView)

    /**
     * Counter shared by message and reply. Each new message takes the next id, and reply accepts
     * only a script that carries the latest one.
     */
    private var cbId = 0

    /**
     * The template asks the app to call window.appReply with the reply data in place of #{data}.
     * The first message of a test goes out with cbId "1", the next with "2".
     */
    private fun message(event: String, params: String = "{}") =
        """{"eventName":"$event","cbId":"${++cbId}","jsFunctionName":"window.appReply(#{data})","params":$params}"""

    /** Posts [message] as the page does and returns the reply the WebView was asked to run for it. */
    private fun post(page: Activity, message: String): JSONObject {
        val webView = webViewOf(page)
        // Calls the interface directly, as the page's JavaScript would, without any script
        // evaluation in between.
        val bridge = shadowOf(webView).getJavascriptInterface("SELBELIOApp") as JsBridgeInterface
        bridge.postMessage(message)
        return reply(webView)
    }

    private fun reply(webView: WebView): JSONObject {
        // The app may answer after postMessage has returned, so this waits until the last
        // evaluated script carries the current cbId. An earlier reply therefore can't be mistaken
        // for this one.
        waitFor { shadowOf(webView).lastEvaluatedJavascript?.contains("\"cbId\":\"$cbId\"") == true }
        val script = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(script, script.startsWith("window.appReply(") && script.endsWith(")"))
        // Stripping the template's call text leaves the JSON the app put in place of #{data}.
        return JSONObject(script.removePrefix("window.appReply(").removeSuffix(")"))
    }

    @Test
    fun pageOpensWithCookiesAndBackWalksHistory() {
        val token = signIn("13900000301")
        val url = "https://h5.agreements.example/#/pages/Agreement/User"
        val page = open(url)

        val webView = webViewOf(page)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        val cookies = CookieManager.getInstance().getCookie(url)
        // Cookies are set for the page's URL. deviceModel and deviceOs are checked only by name,
        // because their values come from the device.
        for (cookie in listOf("token=$token", "deviceType=H5", "appVersion=1.0.0", "deviceModel=", "deviceOs=")) {
            assertTrue(cookies, cookies.contains(cookie))
        }
        // Without the query flag, the native toolbar stays hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.toolbar).visibility)

        // While the web view has history, back steps back once inside the page and keeps the
        // screen. With no history left, back closes the screen.
        shadowOf(webView).setCanGoBack(true)
        page.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(page.isFinishing)
        shadowOf(webView).setCanGoBack(false)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun queryFlagsShowProgressAndToolbarAndKeyboardModeOpens() {
        // The flags sit in the URL's query before the '#', not in the route after it.
        val page = open("https://h5.skiapp.example/?isShowProgressView=1&isShowNavigationBar=1&disableSystemKeyboardEvent=1#/pages/aiChat/index")
        val webView = webViewOf(page)
        val bar = page.findViewById<ProgressBar>(R.id.progressBar)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.toolbar).visibility)
        // The page and its bar start below the status bar, as on every screen drawn edge to edge
        val root = page.findViewById<View>(R.id.toolbar).parent.parent as View
        // A 63-pixel status bar inset given to the screen's root must turn into 63 pixels of top
        // padding.
        ViewCompat.dispatchApplyWindowInsets(root, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 63, 0, 0)).build())
        assertEquals(63, root.paddingTop)
        // At 40 percent the bar shows and tracks the value; at 100 it hides again.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(40, bar.progress)
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.GONE, bar.visibility)

        // Without the flags the bar stays hidden while the page loads
        val plain = open("https://h5.skiapp.example/#/pages/SkillDistrict/index")
        val plainView = webViewOf(plain)
        // This is the same 40 percent as above, yet the bar stays gone because this page set no
        // progress flag.
        shadowOf(plainView).webChromeClient.onProgressChanged(plainView, 40)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun ownHostLinkLoadsInPlaceAndUnknownSchemeDoesNotCrash() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so the unknown scheme below really has no handler.
        shadowOf(app).checkActivities(true)
        val page = open("https://h5.skiapp.example/#/pages/SkillDistrict/index")
        val webView = webViewOf(page)
        val client = shadowOf(webView).webViewClient
        // false means the web view loads the link itself, as it does for the page's own host.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://h5.skiapp.example/#/pages/Ranking/index?rankingId=3")))
        // No app on this device takes the scheme: the link is dropped, the page stays
        assertTrue(client.shouldOverrideUrlLoading(webView, request("weixin://dl/business/?t=abc")))
        // The screen survives the unresolvable scheme, so the failure to start it is caught.
        assertFalse(page.isFinishing)
    }

    /**
     * A minimal main-frame GET with a user gesture, enough for shouldOverrideUrlLoading to read
     * the URL.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun bridgeNavigatesGoesBackSharesAndLogsOut() {
        signIn("13900000302")
        val page = open("https://h5.skiapp.example/#/pages/SkillDistrict/index")

        // With pageType 1, url is treated as a native route; here it opens the record list screen.
        var reply = post(page, message("navigate", """{"url":"page/record/list","pageType":1}"""))
        assertEquals("success", reply.getString("status"))
        assertEquals(MineRecordListActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)

        // With pageType 2, url is treated as a web address and opened in a new web screen through
        // the same url extra.
        post(page, message("navigate", """{"url":"https://h5.skiapp.example/#/pages/Report/index?runId=5","pageType":2}"""))
        val web = shadowOf(page).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://h5.skiapp.example/#/pages/Report/index?runId=5", web.getStringExtra("url"))

        // post also waits for a reply here, so customShare must answer the page as well as show
        // its toast.
        post(page, message("customShare", """{"title":"雪场排名"}"""))
        assertEquals("正在分享: 雪场排名", ShadowToast.getTextOfLatestToast())

        reply = post(page, message("logout"))
        assertEquals("success", reply.getString("status"))
        val login = shadowOf(page).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // The login screen replaces the whole task, and the stored token is removed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertNull(app.getSharedPreferences("SkiBuddyPrefs", Context.MODE_PRIVATE).getString("token", null))

        // goback is sent after logout and still closes the screen.
        post(page, message("goback"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun userDisposeSendsTokenAndRepliesWithTheServersAnswer() {
        val token = signIn("13900000303")
        val page = open("https://h5.skiapp.example/#/pages/SkillDistrict/index")
        val reply = post(page, message("user_dispose"))
        assertEquals("success", reply.getString("status"))
        // The backend's request log shows that the dispose call went out as a PUT carrying the
        // signed-in user's bearer token.
        assertTrue(Backend.read("requests").toString().contains("PUT /api/v2/User/dispose auth=Bearer $token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test
    fun userDisposeRefusedRepliesErrorAndKeepsUser() {
        val token = signIn("13900000304")
        // Tells the backend to refuse the next dispose call with a message, so the app's error
        // path runs.
        Backend.read("refuse?route=PUT%20User/dispose&message=%E6%B3%A8%E9%94%80%E5%A4%B1%E8%B4%A5")
        val page = open("https://h5.skiapp.example/#/pages/SkillDistrict/index")
        val reply = post(page, message("user_dispose"))
        // The error reply carries the server's message. No login screen starts, and the token
        // stays stored.
        assertEquals("error", reply.getString("status"))
        assertTrue(reply.getString("message"), reply.getString("message").contains("注销失败"))
        assertNull(shadowOf(page).nextStartedActivity)
        assertEquals(token, app.getSharedPreferences("SkiBuddyPrefs", Context.MODE_PRIVATE).getString("token", null))
    }

    @Test
    fun chooseAvatarAsksPermissionThenAlbumImageComesBackAsBase64() {
        signIn("13900000305")
        val page = open("https://h5.skiapp.example/#/pages/Profile/index")
        val webView = webViewOf(page)
        val bridge = shadowOf(webView).getJavascriptInterface("SELBELIOApp") as JsBridgeInterface

        // Without the camera permission the permission dialog comes first
        bridge.postMessage(message("choose_avatar"))
        // Here the test waits for the started permission dialog instead of a reply.
        waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val ask = shadowOf(page).nextStartedActivity
        assertEquals(PermissionDialogActivity::class.java.name, ask.component?.className)

        // With both permissions granted, the same message opens a chooser dialog instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        bridge.postMessage(message("choose_avatar"))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_choose_from_album).performClick()
        // The picker is started for a result, so its answer comes back through receiveResult on
        // the same intent.
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals(1002, pick.requestCode)

        // The album hands back a picture the app reads through a content Uri
        val picture = File(page.externalCacheDir, "images/picked.jpg").apply { parentFile!!.mkdirs() }
        // A 2400 by 1600 JPEG, large enough that the app has to scale it down.
        picture.outputStream().use { Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val uri = FileProvider.getUriForFile(page, page.packageName + ".fileprovider", picture)
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The reply to the second message carries the picked image as a JPEG data URL.
        val base64 = reply(webView).getString("base64")
        assertTrue(base64.startsWith("data:image/jpeg;base64,"))
        val bytes = android.util.Base64.decode(base64.substringAfter(","), android.util.Base64.NO_WRAP)
        val image = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // halved until the longer side is at most 1080
        assertEquals(600, image.width)

        // The camera writes its photo to the Uri the app handed it
        bridge.postMessage(message("choose_avatar"))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_take_photo).performClick()
        val shoot = shadowOf(page).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.action)
        assertEquals(1001, shoot.requestCode)
        // The camera intent carries the Uri the photo must go to. The test plays the camera by
        // copying the same JPEG there.
        val output = shoot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        page.contentResolver.openOutputStream(output)!!.use { picture.inputStream().copyTo(it) }
        // The result comes back with no data, so the app has to read the photo from the Uri it
        // handed out.
        shadowOf(page).receiveResult(shoot.intent, Activity.RESULT_OK, null)
        assertTrue(reply(webView).getString("base64").startsWith("data:image/jpeg;base64,"))
    }
}

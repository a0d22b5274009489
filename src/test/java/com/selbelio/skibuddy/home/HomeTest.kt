/*
 * Robolectric tests drive HomeActivity the way a launch does. openHome grants permissions, writes
 * a user id and a Backend-issued token into ConfigManager, runs SplashActivity, and builds home
 * from the intent splash started. It keeps home's ActivityController in homeController so a test
 * can later pause, stop and destroy it. Tests then click the bottom nav, move the main looper's
 * clock with idleFor, and check fragments, dialogs, started intents and the request log Backend
 * keeps. The @After step restores Backend's version answer and clears the static recording flags
 * in DeviceStateManager, because both outlive a single test and would otherwise reach the next
 * one.
 */
package com.selbelio.skibuddy.home

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.core.ConfigManager
import app.core.DeviceStateManager
import app.core.JsBridgeInterface
import com.selbelio.skibuddy.AppTest
import com.selbelio.skibuddy.Backend
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.waitFor
import com.selbelio.skibuddy.webview.WebViewActivity
import java.net.URLEncoder
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Both location permissions form the default set openHome grants; passing an empty array instead
 * leaves home without location, so it shows its permission dialog.
 */
internal val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/**
 * Signs [phone] in at the stand-in and stores it as the verify screen does, grants [granted], and
 * follows the start from SplashActivity to HomeActivity.
 */
internal fun openHome(phone: String, granted: Array<String> = LOCATION): HomeActivity {
    // The controller is stored in the file-level lateinit before returning, so a test can move the
    // lifecycle later; each call replaces the previous controller.
    homeController = openHomeController(phone, granted)
    return homeController.get()
}

/** The last home that [openHome] opened, for moving its lifecycle as the system does. */
internal lateinit var homeController: ActivityController<HomeActivity>

/**
 * Permissions and the stored user must be in place before SplashActivity is built, since splash
 * decides from them where to go. The 300 ms idle lets splash start its next activity, and home is
 * built from that started intent, so home gets whatever extras splash put on it.
 */
private fun openHomeController(phone: String, granted: Array<String>): ActivityController<HomeActivity> {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(*granted)
    val config = ConfigManager.getInstance(app)
    // The user id is the phone string with a u in front, e.g. phone 555 gives u555.
    config.userId = "u$phone"
    config.token = Backend.token(phone)
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
    return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
}

/** Runs the main looper's clock on by [ms] (layout passes, animations, delays). */
internal fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Each entry of Backend's request log is read as a string; tests match entries by a
 * method-and-path prefix such as GET /api/v2/Version.
 */
internal fun requests(): List<String> = Backend.read("requests").asJsonArray.map { it.asString }

/** Puts the recording state back as a fresh process has it. */
internal fun resetRecording() {
    // The three flags are static fields, set by reflection with a null receiver, so they persist
    // across tests in one process; setting all three to false undoes a
    // DeviceStateManager.startRecording call left by an earlier test.
    for (flag in listOf("isRecording", "isPaused", "isStopped")) {
        DeviceStateManager::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(null, false)
    }
}

/** J10 the home container and its nav, J11 the version check, J21-J22 the tabs, J23 my records, J24 resort and lift detection. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun resetStandIn() {
        // Backend takes this query as its version setting: latest 1.2.0, compatible 1.0.0, the
        // same values the update test uses. A test that changed the setting therefore does not
        // affect the next one.
        Backend.read("version?latest=1.2.0&compatible=1.0.0")
        resetRecording()
    }

    /**
     * The tab item is looked up inside bottom_nav only, so a view with the same id elsewhere in
     * the layout is not matched.
     */
    private fun tab(home: HomeActivity, id: Int) = home.findViewById<View>(R.id.bottom_nav).findViewById<View>(id)

    /**
     * single throws unless exactly one visible fragment has a tag starting with tab_, so every
     * call also checks that switching hid the previous tab.
     */
    private fun shown(home: HomeActivity) = home.supportFragmentManager.fragments.single { it.isVisible && it.tag?.startsWith("tab_") == true }

    @Test
    fun homeShowsDashboardAndTheNavSwitchesTabsAndHidesWhileScrolling() {
        val home = openHome("13900000801")
        assertTrue(shown(home) is DashboardFragment)
        // The loop visits each tab and ends back on the dashboard, so the scroll check below
        // starts from the screen home opened on.
        for ((id, kind) in listOf(R.id.tab_ai_mirror to AiMirrorFragment::class, R.id.tab_ski_map to SkiResortFragment::class,
                R.id.tab_ski_circle to SkiCircleFragment::class, R.id.tab_profile to ProfileFragment::class,
                R.id.tab_dashboard to DashboardFragment::class)) {
            tab(home, id).performClick()
            // 50 ms lets the fragment transaction commit before shown reads the visible fragment.
            idleFor(50)
            assertTrue(kind.isInstance(shown(home)))
        }
        val nav = home.findViewById<View>(R.id.bottom_nav_container)
        idleFor(100)
        // Scrolling down 400 px hides the nav within 300 ms. The next 300 ms, with no further
        // scroll, bring it back, so the nav reappears on a timer and not on a scroll up.
        home.findViewById<NestedScrollView>(R.id.nested_scroll_view).scrollTo(0, 400)
        idleFor(300)
        assertEquals(View.GONE, nav.visibility)
        idleFor(300)
        assertEquals(View.VISIBLE, nav.visibility)
        // left while the nav is still hidden: nothing is shown on the closed screen
        home.findViewById<NestedScrollView>(R.id.nested_scroll_view).scrollTo(0, 0)
        // Home is destroyed while work from the last scroll may still be pending; idling 600 ms
        // afterwards runs that work, and the test passes only if nothing throws.
        homeController.pause().stop().destroy()
        idleFor(600)
    }

    @Test
    fun defaultTabNamesTheFirstTab() {
        // Home is built directly here, not through openHome, so only the default_tab extra picks
        // the first fragment.
        shadowOf(app).grantPermissions(*LOCATION)
        val intent = Intent(app, HomeActivity::class.java).putExtra("default_tab", "profile")
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        assertTrue(shown(home) is ProfileFragment)
    }

    @Test
    fun versionCheckShowsTheUpdateAlertWhoseButtonOpensTheDownload() {
        // Frames come with the test's clock; unpaused, each frame that an animation asks for moves the clock on.
        ShadowChoreographer.setPaused(true)
        // Backend offers 1.2.0 as latest with 1.0.0 still compatible, which gives home a newer
        // version to report.
        Backend.read("version?latest=1.2.0&compatible=1.0.0")
        val home = openHome("13900000802")
        // The alert is absent at 2.9 s and present by 3 s, which pins the delay before home shows
        // the update to that window.
        idleFor(2_900)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        idleFor(100)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("发现新版本 1.2.0", alert.findViewById<TextView>(R.id.tv_version_message).text.toString())
        alert.findViewById<View>(R.id.tv_version_update).performClick()
        // Clicking update starts an ACTION_VIEW intent for the download address and dismisses the
        // alert.
        val download = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("https://download.skiapp.example/skibuddy-1.2.0.apk", download.dataString)
        assertFalse(alert.isShowing)
    }

    @Test
    fun latestVersionShowsNothing() {
        // With only latest=1.0.0 set there is no newer version. Waiting for the Version request
        // proves the check ran, so a missing dialog is not just a check that has not happened yet.
        Backend.read("version?latest=1.0.0")
        openHome("13900000803")
        idleFor(3_000)
        waitFor { requests().any { it.startsWith("GET /api/v2/Version") } }
        idleFor(100)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun withoutLocationPermissionHomeAsksAndALeaveClosesIt() {
        // With no permissions granted, home shows its explaining dialog straight away.
        val home = openHome("13900000804", granted = emptyArray())
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // idleFor(0) runs posted work without moving the clock, which is enough for the permission
        // request to be recorded.
        idleFor(0)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).lastRequestedPermission.requestedPermissions[0])
        // A second home is built to get a fresh dialog; its negative button finishes that
        // activity, so refusing leaves the screen.
        val again = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleFor(0)
        assertTrue(again.isFinishing)
    }

    @Test
    fun webTabsLoadTheirPagesWithTheBridgeAndTheMirrorShowsTheSensors() {
        val home = openHome("13900000805")
        // Each web tab is checked for its page path and for the bridge object registered under
        // SELBELIOApp, the name its pages call.
        for ((id, page) in listOf(R.id.tab_ai_mirror to R.id.web_view_ai_chat, R.id.tab_ski_circle to R.id.webView_ski_circle,
                R.id.tab_profile to R.id.webView_profile)) {
            tab(home, id).performClick()
            idleFor(50)
            val webView = shown(home).requireView().findViewById<WebView>(page)
            assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.contains(
                mapOf(R.id.web_view_ai_chat to "pages/aiChat/index", R.id.webView_ski_circle to "pages/SkillDistrict/index",
                    R.id.webView_profile to "pages/user/index")[page]!!))
            assertTrue(shadowOf(webView).getJavascriptInterface("SELBELIOApp") is JsBridgeInterface)
        }
        tab(home, R.id.tab_ai_mirror).performClick()
        idleFor(50)
        val strip = shown(home).requireView().findViewById<View>(R.id.view_device_status)
        val status = strip.findViewById<TextView>(R.id.status_text)
        assertEquals("设备未连接", status.text.toString())
        // Connecting the left sensor alone already switches the strip's text to connected.
        DeviceStateManager.updateLeftSensor(true, null)
        idleFor(50)
        assertEquals("设备已连接", status.text.toString())
    }

    @Test
    fun skiMapCardOpensTheFullScreenImageWhichItsButtonCloses() {
        val home = openHome("13900000806")
        tab(home, R.id.tab_ski_map).performClick()
        idleFor(100)
        // The card's view holder at position 0 exists only after the 100 ms layout pass above.
        val cards = shown(home).requireView().findViewById<RecyclerView>(R.id.rv_ski_maps)
        val card = cards.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(home.getString(R.string.ski_map_title), card.findViewById<TextView>(R.id.tv_map_title).text.toString())
        card.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(FullScreenImageActivity::class.java.name, intent.component?.className)
        val image = Robolectric.buildActivity(FullScreenImageActivity::class.java, intent).setup().get()
        // The full-screen views are reached by child index: the first child of the content root
        // holds the ImageView, the second the control that closes it.
        val root = image.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        assertEquals(R.drawable.img_ski_map, shadowOf((root.getChildAt(0) as ImageView).drawable).createdFromResId)
        root.getChildAt(1).performClick()
        assertTrue(image.isFinishing)
    }

    /** Opens My records as the profile page does, through the bridge's navigate. */
    private fun openRecords(home: HomeActivity): MineRecordListActivity {
        tab(home, R.id.tab_profile).performClick()
        idleFor(50)
        val webView = shown(home).requireView().findViewById<WebView>(R.id.webView_profile)
        (shadowOf(webView).getJavascriptInterface("SELBELIOApp") as JsBridgeInterface)
            .postMessage("""{"eventName":"navigate","params":{"url":"page/record/list","pageType":1}}""")
        // The start is not immediate after postMessage, so the test waits until one is queued.
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(MineRecordListActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MineRecordListActivity::class.java, intent).setup().get()
    }

    @Test
    fun myRecordsShowTheDaysAndRecordsARecordOpensItsReportAndARefusedDayTheEmptyView() {
        val records = openRecords(openHome("13900000807"))
        val dates = records.findViewById<RecyclerView>(R.id.date_recycler_view)
        val list = records.findViewById<RecyclerView>(R.id.record_recycler_view)
        val empty = records.findViewById<View>(R.id.empty_view)
        // The test waits for three records and a success state, then alternates real sleeps with
        // looper idles. That lets background work and the UI updates it posts both finish before
        // any view holder is read.
        waitFor { list.adapter!!.itemCount == 3 && records.viewModel.historyState.value is SuccessState }
        repeat(10) {
            Thread.sleep(30)
            idleFor(20)
        }
        idleFor(100)
        // The first day is shown and selected without a click, and with records present the empty
        // view stays hidden.
        assertEquals("2026-12-10", dates.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_date).text.toString())
        assertTrue(dates.findViewHolderForAdapterPosition(0)!!.itemView.isSelected)
        assertEquals(View.GONE, empty.visibility)
        // The record at position 1 opens a WebViewActivity whose url ends with the report page and
        // that record's runId.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val report = shadowOf(records).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, report.component?.className)
        assertTrue(report.getStringExtra("url")!!.endsWith("pages/Report/index?runId=run-1"))

        // Backend is told to refuse the history call for the second day. The request count is
        // taken first, so the wait below looks only at calls made after the click.
        Backend.read("refuse?route=${URLEncoder.encode("GET Report/Snowboard/history/2026-12-05", "UTF-8")}&message=x")
        val asked = requests().size
        dates.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The refused day hides the list and shows the empty view, instead of keeping the previous
        // day's records.
        waitFor { requests().drop(asked).any { it.startsWith("GET /api/v2/Report/Snowboard/history/2026-12-05") } }
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
        records.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(records.isFinishing)
    }

    /**
     * Time and elapsedRealtimeNanos are set to now, so each fix reads as current when it is
     * delivered.
     */
    private fun fix(lat: Double, lon: Double, altitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        this.altitude = altitude
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun locationFixesSelectTheResortAndALiftRideAsksForTheSensorCheck() {
        val home = openHome("13900000809")
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Resorts must be loaded before the first fix, or there is nothing to match it against.
        waitFor { home.getViewModel().skiResortRepository.resorts.isNotEmpty() }
        // A fix inside resort-1 selects it by id and name. That triggers the cross_zone request,
        // after which the lift detector has start zones for the resort.
        locations.simulateLocation(fix(40.92, 115.44, 1000.0))
        waitFor { home.getViewModel().state.value.currentResortId == "resort-1" }
        assertEquals("云顶滑雪场", home.getViewModel().state.value.currentResortName)
        waitFor { requests().any { it.startsWith("GET /api/v2/Resort/cross_zone/resort-1") } }
        waitFor { home.liftDetector.skiResortRepository.getLiftStartZones("resort-1").isNotEmpty() }

        // fixes come a second apart, as home asks for them; the lift start zone holds the first (in the map's frame)
        DeviceStateManager.startRecording()
        idleFor(1_000)
        // Two fixes a second apart, with altitude rising 12 m from 1000 to 1012, are expected to
        // read as a lift ride. With recording on and no sensor connected, home speaks and toasts
        // the both-disconnected message.
        locations.simulateLocation(fix(40.950, 115.464, 1000.0))
        idleFor(1_000)
        locations.simulateLocation(fix(40.951, 115.464, 1012.0))
        waitFor { shadowOf(home.voiceManager.textToSpeech).lastSpokenText != null }
        assertEquals(home.getString(R.string.home_sensor_both_disconnected), shadowOf(home.voiceManager.textToSpeech).lastSpokenText)
        assertEquals(home.getString(R.string.home_sensor_both_disconnected), ShadowToast.getTextOfLatestToast())

        idleFor(1_000)
        // A fix far from resort-1 clears the current resort back to null.
        locations.simulateLocation(fix(41.5, 116.0, 1012.0))
        waitFor { home.getViewModel().state.value.currentResortId == null }
    }
}

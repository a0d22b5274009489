package com.selbelio.skibuddy.recording

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.core.BoardType
import app.core.ConfigManager
import app.core.DataFileManager
import app.core.DeviceStateManager
import com.google.gson.JsonObject
import com.selbelio.skibuddy.AppTest
import com.selbelio.skibuddy.Backend
import com.selbelio.skibuddy.lorvizo.LorviZoActivity
import com.selbelio.skibuddy.lorvizo.LorviZoLauncher
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import com.selbelio.skibuddy.utils.LocationService
import com.selbelio.skibuddy.utils.SensorConnectService
import com.selbelio.skibuddy.waitFor
import com.selbelio.skibuddy.webview.WebViewActivity
import java.net.URLEncoder
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import uimodel.PlaybackState

/**
 * The recording screen as a signed-in user meets it from the dashboard's GO (LorviZoLauncher), with
 * the backend stand-in keeping the record and its uploads. No sensors are connected here, so each
 * sensor CSV holds only its header.
 */
@RunWith(RobolectricTestRunner::class)
class RecordingTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<LorviZoActivity>? = null
    private val screens = mutableListOf<ActivityController<LorviZoActivity>>()

    @Before
    fun signIn() {
        // DeviceStateManager is shared by every test, so state a test left behind is ended first.
        if (DeviceStateManager.isSkiing()) DeviceStateManager.stopRecording()
        val config = ConfigManager.getInstance(app)
        config.userId = "u1"
        // A token the backend issued for this number, so the screen's calls are authorized.
        config.token = Backend.token("13900000105")
    }

    /**
     * Ends what a test left recording, so its minute upload loop does not run into later tests, and
     * closes its screens: Compose's main-thread dispatcher outlives the test, and work it left on the
     * looper, which is emptied between tests, would leave it waiting in the next one.
     */
    @After
    fun stopLeftRecording() {
        // Frames waiting on the paused clock run now.
        ShadowChoreographer.setPaused(false)
        idle(1)
        val manager = screen?.get()?.viewModel?.recordUploadManager
        val id = manager?.recordId
        // Only a record not yet completed is stopped, so a test that already finished its record
        // does not complete it twice.
        if (id != null && record(id)["status"].asString != "COMPLETED") runBlocking { manager.stopRecording() }
        DeviceStateManager.stopRecording()
        // The state is read once and the controller stepped down in order: pause, stop, destroy. A
        // screen already destroyed is skipped.
        for (controller in screens.filter { !it.get().isDestroyed }) {
            val state = controller.get().lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
            controller.destroy()
        }
        idle(1)
    }

    /** The dashboard's GO: the board is saved, then LorviZoLauncher starts the screen. */
    private fun open(board: BoardType = BoardType.SNOWBOARD, saved: Bundle? = null): LorviZoActivity {
        ConfigManager.getInstance(app).slideType = board
        // Any FragmentActivity can launch the screen; only the intent it starts is used.
        val dashboard = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LorviZoLauncher.launch(dashboard)
        val intent = shadowOf(dashboard).nextStartedActivity
        // A saved bundle rebuilds the screen from its state, as after the process is restored.
        screen = Robolectric.buildActivity(LorviZoActivity::class.java, intent).let { if (saved == null) it.setup() else it.setup(saved) }
        screens += screen!!
        return screen!!.get()
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Time passing frame by frame, as a finger held on the screen sees it. */
    private fun hold(millis: Long) = repeat((millis / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /** Lets the screen draw its next frames. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun recordId(a: LorviZoActivity): String {
        waitFor { a.viewModel.recordUploadManager.recordId != null }
        return a.viewModel.recordUploadManager.recordId!!
    }

    private fun record(id: String): JsonObject = Backend.read("records").asJsonObject[id].asJsonObject

    private fun events(id: String) = record(id)["events"].asJsonArray.map { it.asString }

    private fun uploads(id: String, type: String) =
        record(id)["uploads"].asJsonArray.map { it.asJsonObject }.filter { it["type"].asString == type }.map { it["content"].asString }

    private fun playState(a: LorviZoActivity) = a.viewModel.mainUiState.value.playState

    private fun root(a: LorviZoActivity): RootForTest = findRoot(a.window.decorView)!!

    private fun findRoot(v: View): RootForTest? {
        if (v is RootForTest) return v
        // Depth first; the first compose root found is used.
        if (v is ViewGroup) for (i in 0 until v.childCount) findRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun nodes(a: LorviZoActivity): List<SemanticsNode> {
        // Measures and lays out first, so the semantics match the latest state.
        root(a).measureAndLayoutForTest()
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            out += n
            n.children.forEach { walk(it) }
        }
        // The unmerged tree keeps each text in its own node, so texts can be matched one by one.
        walk(root(a).semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    /** What the screen shows. */
    private fun texts(a: LorviZoActivity): List<String> {
        settle()
        return nodes(a).mapNotNull { text(it) }
    }

    /**
     * Matched by prefix, so "第2趟" finds the whole run line.
     */
    private fun node(a: LorviZoActivity, shown: String) = nodes(a).first { text(it)?.startsWith(shown) == true }

    /** A tap on what shows [shown]: the click of the nearest clickable around it. */
    private fun tap(a: LorviZoActivity, shown: String) {
        settle()
        var n: SemanticsNode? = node(a, shown)
        // Climbs to the nearest clickable ancestor. With none the test fails on the null.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Puts a finger on what shows [shown]; the returned function lifts it. */
    private fun press(a: LorviZoActivity, shown: String): () -> Unit {
        settle()
        // From here frames come with the test's clock, so the stop ring takes its time to fill.
        ShadowChoreographer.setPaused(true)
        val center = node(a, shown).boundsInRoot.center
        val view = root(a) as View
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, center.x, center.y, 0))
        // The up keeps the down's start time, so both belong to one gesture.
        return { view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, center.x, center.y, 0)) }
    }

    /**
     * Drains the queue, so a later call sees only services started since.
     */
    private fun startedServices(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    /** The host runs the LocationService the recording started; Robolectric's location shadow then feeds it fixes. */
    private fun runLocationService(started: List<Intent>): LocationService {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val intent = started.first { it.component?.className == LocationService::class.java.name }
        return Robolectric.buildService(LocationService::class.java, intent).create().startCommand(0, 1).get()
    }

    private fun fix(service: LocationService, lat: Double, lon: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            altitude = 1800.0
            speed = 12.5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(service.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // One second lets the service write the fix.
        idle(1)
    }

    private fun gpsLines(): List<String> {
        // Writers are flushed so the file holds every fix so far.
        runBlocking { DataFileManager.flushWriters() }
        return DataFileManager.gpsFile!!.readLines()
    }

    // J27: without a user the screen sends the user to log in.
    @Test
    fun withoutUserTheScreenSendsToLogin() {
        ConfigManager.getInstance(app).userId = null
        val a = open()
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    // J27: today's peak and the latest run on two tabbed pages, from GET Report/Snowboard/current every 10 s, one poll per screen.
    @Test
    fun pagesShowTodaysPeakAndLatestRunPolledEvery10s() {
        val a = open()
        waitFor { "速度榜 >" in texts(a) }
        val shown = texts(a)
        assertTrue(shown.containsAll(listOf("今日巅峰", "最近一趟", "3.7", "48", "48.2", "52.0°", "47.0°", "记录中")))

        tap(a, "最近一趟")
        idle(1)
        assertTrue(texts(a).containsAll(listOf("第2趟  09:20-09:24  00:04:10", "银河道", "82%", "次 +3")))

        val polls = { Backend.read("requests").asJsonArray.count { it.asString.startsWith("GET /api/v2/Report/Snowboard/current") } }
        val first = polls()
        // After the recreate only one poll may run: three 10 s waits give exactly three polls.
        screen!!.recreate()
        for (i in 1..3) {
            idle(10)
            waitFor { polls() >= first + i }
        }
        // Real time for a second screen's poll to land before the count is checked.
        Thread.sleep(300)
        assertEquals(first + 3, polls())
    }

    // J28: start sends the board and devices, runs the timer, starts both services, creates the files and tells DeviceStateManager.
    @Test
    fun startRecordsTheBoardRunsTheTimerServicesAndFiles() {
        val a = open(BoardType.SKI)
        val id = recordId(a)
        waitFor { playState(a) == PlaybackState.PLAYING }
        // The test expects 2 for BoardType.SKI.
        assertEquals(2, record(id)["ski_type"].asInt)
        assertEquals(setOf("left", "right"), record(id)["device_info"].asJsonObject.keySet())
        assertTrue(DeviceStateManager.isRecording())
        assertTrue(texts(a).contains("双板滑行"))

        idle(3)
        assertTrue(texts(a).contains("00:00:03"))

        val started = startedServices()
        assertTrue(started.any { it.component?.className == LocationService::class.java.name })
        assertTrue(started.any { it.component?.className == SensorConnectService::class.java.name && it.getBooleanExtra("start_recording", false) })
        assertEquals("Timestamp\tLatitude\tLongitude\tSpeed\tAltitude\tMode\tAction", DataFileManager.gpsFile!!.readLines().first())
        assertTrue(DataFileManager.sensorFile!!.readLines().first().startsWith("Timestamp\tDeviceName\tAccX"))

        // The device status asks for the permissions first, then with them held and Bluetooth on opens the sensor sheet.
        val status = nodes(a).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .filter { n -> nodes(a).none { text(it) != null && generateSequence(it) { p -> p.parent }.any { p -> p.id == n.id } } }
            .minBy { it.boundsInRoot.top }
        // The device status is the topmost clickable with no text beneath it.
        status.config[SemanticsActions.OnClick].action!!.invoke()
        val asked = shadowOf(a).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Background location is asked for on its own once the others are held, as Android 11 and later need.
        assertFalse(asked.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        status.config[SemanticsActions.OnClick].action!!.invoke()
        // With the others held, the second tap asks for background location alone.
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // With Bluetooth on as well, the third tap opens the sheet.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        status.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.supportFragmentManager.findFragmentByTag("SensorConnectionBottomSheet") != null)
    }

    // J29: pause and resume reach the server, stop and go on with the timer, and rotate the files once.
    @Test
    fun pauseAndResumeStopAndContinueTheTimer() {
        val a = open()
        val id = recordId(a)
        waitFor { playState(a) == PlaybackState.PLAYING }
        idle(3)
        val firstGps = DataFileManager.gpsFile

        tap(a, "暂停")
        waitFor { playState(a) == PlaybackState.PAUSED }
        assertEquals(listOf("pause"), events(id))
        // Pausing rotates the files: the one in use before becomes the previous.
        assertEquals(firstGps, DataFileManager.previousGpsFile)
        val pausedGps = DataFileManager.gpsFile
        idle(3)
        // The timer holds at 3 while paused.
        assertTrue(texts(a).contains("00:00:03"))

        tap(a, "继续")
        waitFor { playState(a) == PlaybackState.RESUMED }
        assertEquals(listOf("pause", "resume"), events(id))
        assertEquals(pausedGps, DataFileManager.previousGpsFile)
        idle(2)
        // 3 s before the pause plus 2 s after resuming.
        assertTrue(texts(a).contains("00:00:05"))
        assertTrue(texts(a).contains("暂停"))
    }

    // J30: held for the ring's whole duration the stop button uploads the last minute, completes the record, stops the services and leaves.
    @Test
    fun holdToStopUploadsCompletesAndLeaves() {
        val a = open()
        val id = recordId(a)
        waitFor { playState(a) == PlaybackState.PLAYING }
        val gps = runLocationService(startedServices())
        fix(gps, 40.9581, 115.4613)
        // The CSVs are named by the second they are made in; the stop's new files must not take this one's name.
        Thread.sleep(1000)

        val early = press(a, "长按结束")
        // 1500 ms falls short of the ring; lifting early keeps PLAYING and sends nothing.
        hold(1500)
        early()
        idle(2)
        assertEquals(PlaybackState.PLAYING, playState(a))
        assertTrue(events(id).isEmpty())

        press(a, "长按结束")
        // 2200 ms fills the ring.
        hold(2200)
        waitFor { a.isFinishing }
        assertEquals(listOf("complete"), events(id))
        assertTrue(uploads(id, "GPS").single().lines().any { it.contains("40.9581\t115.4613\t12.5\t1800.0") })
        assertEquals(1, uploads(id, "SENSOR").size)
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(startedServices().any { it.getBooleanExtra("stop_recording", false) })
        assertEquals("已完全停止滑行", ShadowToast.getTextOfLatestToast())
        assertFalse(DeviceStateManager.isRecording())
        // Defaults to true, so a missing key fails the check.
        assertFalse(a.getSharedPreferences("SkiSessionPrefs", 0).getBoolean("hasActiveSession", true))
    }

    // J30: a server call that fails shows its error and leaves the screen as it was.
    @Test
    fun failedServerCallsShowTheirErrorAndKeepTheState() {
        val a = open()
        val id = recordId(a)
        waitFor { playState(a) == PlaybackState.PLAYING }
        // The refusal answers 503 with the message "busy".
        fun refuse(route: String) = Backend.read("refuse?route=" + URLEncoder.encode(route, "UTF-8") + "&message=busy&status=503")

        refuse("POST Record/$id/pause")
        tap(a, "暂停")
        waitFor { ShadowToast.getTextOfLatestToast() == "暂停失败，请重试" }
        assertEquals(PlaybackState.PLAYING, playState(a))

        refuse("POST Record/$id/complete")
        press(a, "长按结束")
        hold(2200)
        waitFor { ShadowToast.getTextOfLatestToast() == "停止失败，请重试" }
        assertEquals(PlaybackState.PLAYING, playState(a))
        assertFalse(a.isFinishing)
        // The record stays open on the server when completing fails.
        assertEquals("RECORDING", record(id)["status"].asString)
    }

    // J31: every 60 s the GPS and sensor CSVs go to the record, one loop at a time, also after the screen is recreated.
    @Test
    fun everyMinuteTheCsvsAreUploadedOnce() {
        val records = Backend.read("records").asJsonObject.size()
        val a = open()
        val id = recordId(a)
        waitFor { playState(a) == PlaybackState.PLAYING }
        val gps = runLocationService(startedServices())
        screen!!.recreate()
        // The upload loop runs on real time, so the wait is capped at 75 s of wall clock.
        val end = System.currentTimeMillis() + 75_000
        var n = 0
        while (uploads(id, "SENSOR").isEmpty() && System.currentTimeMillis() < end) {
            // Each fix moves 0.0001 north, so each line differs.
            fix(gps, 40.95 + n++ * 0.0001, 115.46)
            Thread.sleep(1000)
        }
        // A further 500 ms lets a second loop's upload arrive, which single() would reject.
        Thread.sleep(500)
        assertTrue(uploads(id, "GPS").single().lines().drop(1).any { it.split("\t").size == 7 && it.contains("\t115.46\t") })
        // Twenty characters: "Timestamp" 9, the tab 1, "DeviceName" 10.
        assertEquals("Timestamp\tDeviceName", uploads(id, "SENSOR").single().lines().first().substring(0, 20))
        // One new record, despite the recreate.
        assertEquals(records + 1, Backend.read("records").asJsonObject.size())
    }

    // J32: LocationService runs in the foreground and writes each fix as a GPS CSV line.
    @Test
    fun locationServiceShowsItsNotificationAndWritesFixes() {
        val a = open()
        recordId(a)
        waitFor { playState(a) == PlaybackState.PLAYING }
        val gps = runLocationService(startedServices())
        val notification = shadowOf(gps).lastForegroundNotification
        assertEquals("位置信息记录中", shadowOf(notification).contentTitle)

        fix(gps, 40.9581, 115.4613)
        fix(gps, 40.9582, 115.4614)
        // Three lines: the header and the two fixes.
        waitFor { gpsLines().size == 3 }
        val line = gpsLines()[2].split("\t")
        // The timestamp is dropped; with no sensors, Mode and Action are "None".
        assertEquals(listOf("40.9582", "115.4614", "12.5", "1800.0", "None", "None"), line.drop(1))
    }

    // J33: the ranking and report links open WebViewActivity with the ids from the data.
    @Test
    fun rankingAndReportLinksOpenTheWebView() {
        val a = open()
        waitFor { "速度榜 >" in texts(a) }
        tap(a, "速度榜 >")
        // Each call consumes the next started activity.
        fun opened() = shadowOf(a).nextStartedActivity.also { assertEquals(WebViewActivity::class.java.name, it.component!!.className) }.getStringExtra("url")
        assertEquals("https://h5.skiapp.example/#/pages/Ranking/index?rankingId=31", opened())

        tap(a, "最近一趟")
        idle(1)
        tap(a, "第2趟")
        assertEquals("https://h5.skiapp.example/#/pages/Report/index?runId=run-2", opened())
        tap(a, "速度榜 >")
        assertEquals("https://h5.skiapp.example/#/pages/Ranking/index?rankingId=31", opened())
    }

    // The screen comes back from its saved state, with a new view model, at its saved time and play state and without a second record.
    @Test
    fun aRebuiltScreenTakesBackItsTimeAndPlayState() {
        val a = open()
        val id = recordId(a)
        waitFor { playState(a) == PlaybackState.PLAYING }
        idle(5)
        // The timer starts with the first frame after PLAYING, which the waits above may run early or late: the saved time is read.
        fun shown(seconds: Int) = String.format("00:00:%02d", seconds)
        // The timer's own value is read, not assumed to be 5.
        val seconds = a.timerViewModel.seconds.value
        val saved = Bundle()
        // The old screen is stopped but not destroyed, as the system leaves it when it saves
        // state; stopLeftRecording destroys it.
        screen!!.saveInstanceState(saved).pause().stop()
        val records = Backend.read("records").asJsonObject.size()

        val b = open(saved = saved)
        assertEquals(PlaybackState.PLAYING, playState(b))
        assertTrue(texts(b).contains(shown(seconds)))
        idle(2)
        assertTrue(texts(b).contains(shown(seconds + 2)))
        assertEquals(records, Backend.read("records").asJsonObject.size())
        assertEquals(id, b.viewModel.recordUploadManager.recordId)
    }

    // A rotation while paused keeps the paused record rather than starting a second one.
    @Test
    fun aRotationWhilePausedKeepsTheRecord() {
        val a = open()
        val id = recordId(a)
        waitFor { playState(a) == PlaybackState.PLAYING }
        idle(1)
        tap(a, "暂停")
        waitFor { playState(a) == PlaybackState.PAUSED }
        val records = Backend.read("records").asJsonObject.size()
        screen!!.recreate()
        idle(1)
        // Real time for the rebuilt screen's background work, then the looper runs what it posted.
        Thread.sleep(500)
        idle(1)
        assertEquals(records, Backend.read("records").asJsonObject.size())
        assertEquals(PlaybackState.PAUSED, playState(screen!!.get()))
        assertEquals(id, screen!!.get().viewModel.recordUploadManager.recordId)
    }
}

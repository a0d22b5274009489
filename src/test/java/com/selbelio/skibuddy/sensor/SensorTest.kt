package com.selbelio.skibuddy.sensor

import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ble.SensorDeviceManager
import app.core.BoardType
import app.core.ConfigManager
import app.core.DataFileManager
import app.core.DeviceStateManager
import com.selbelio.skibuddy.AppTest
import com.selbelio.skibuddy.Backend
import com.selbelio.skibuddy.Phone
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.home.DashboardFragment
import com.selbelio.skibuddy.home.HomeActivity
import com.selbelio.skibuddy.home.CheckSensorsEvent
import com.selbelio.skibuddy.home.SensorConnectionBottomSheet
import com.selbelio.skibuddy.home.SensorDeviceAdapter
import com.selbelio.skibuddy.lorvizo.LorviZoActivity
import com.selbelio.skibuddy.ui.views.BatteryIndicatorView
import com.selbelio.skibuddy.ui.views.DeviceStatusView
import com.selbelio.skibuddy.utils.SensorConnectService
import com.selbelio.skibuddy.waitFor
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import ui.event.PermissionCheckEvent
import stub.SensorPair

/** The sensors through the stand-in pair (stubs/ble): the service, the pairing sheet, voice and the status strip. */
@RunWith(RobolectricTestRunner::class)
class SensorTest : AppTest() {
    /**
     * The application the tests run in; each test touches its preferences, files and permissions
     * through this.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Waits while the app's clock runs too (100 ms a step), for its reconnect loop and timers. */
    private fun running(timeoutMs: Long = 15_000, done: () -> Boolean) = waitFor(timeoutMs) {
        // Moving the main looper's clock, and not only waiting, is what lets delayed main-thread
        // posts fire; without it the reconnect loop and timers never run and every wait times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /**
     * Every recording screen a test builds goes here, so the teardown can end its record and close
     * it.
     */
    private val screens = mutableListOf<ActivityController<LorviZoActivity>>()

    /**
     * setup() takes the screen through create, start and resume, which starts its loops; the
     * screen is listed before the test can fail so the teardown still reaches it.
     */
    private fun recordingScreen() = Robolectric.buildActivity(LorviZoActivity::class.java).setup().also { screens += it }.get()

    /**
     * Ends the records the recording screens started and closes them: their minute upload loop and
     * their compositions' real-time polling would otherwise run on into later tests, and a resume that
     * lands after a test's looper is emptied would leave Compose's dispatcher waiting there.
     */
    @After
    fun closeScreens() {
        for (screen in screens) {
            val uploads = screen.get().viewModel.recordUploadManager
            // Only a screen whose upload manager holds a record id has a record to end; the others
            // go straight to teardown.
            if (uploads.recordId != null) runBlocking { uploads.stopRecording() }
            // Lifecycle order: pause, then stop, then destroy.
            screen.pause().stop().destroy()
        }
        // Runs what the teardown posted while this test's looper is still the one in use.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun home(): HomeActivity {
        // Filled in before the activity is built, so its setup already sees a signed-in user.
        val config = ConfigManager.getInstance(app)
        config.userId = "u1"
        config.token = Backend.token("13900000025")
        Phone.ready()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * The cast fails if the dashboard tab was not added under this tag.
     */
    private fun dashboard(home: HomeActivity) =
        home.supportFragmentManager.findFragmentByTag("tab_dashboard") as DashboardFragment

    /** J25: started from the dashboard, the service connects the remembered pair, reads it and writes CSV lines while recording. */
    @Test
    fun serviceConnectsReadsAndRecords() {
        val pair = SensorPair("SB25").start()
        val home = home()
        // Tapping the status icon is what starts the service; there is no service until this
        // click.
        dashboard(home).binding.dashboardHeader.ivLeftSensorStatus.performClick()
        running { SensorPair.service != null }
        val service = SensorPair.service!!
        // The pair's sensors are named SB25L and SB25R, so this one prefix matches both.
        service.updateAutoConnectNamePrefix("SB25")
        running { DeviceStateManager.stateFlow.value.let { it.isLeftSensorConnected && it.isRightSensorConnected } }
        assertEquals(true, DeviceStateManager.sharedState.value?.isRightSensorConnected)
        assertEquals("SB25L", DeviceStateManager.leftSensorDevice?.name)

        // the read loop asks for the registers; the answers fill the device values and batteries
        running { service.leftSensorElectricity != null && service.rightSensorElectricity != null && pair.left.readsOf(0x2E) > 0 && pair.right.readsOf(0x2E) > 0 }
        assertEquals(70.0, service.leftSensorElectricity!!, 0.01)
        // Each of the four registers was asked of the right sensor at least once.
        listOf(0x3A, 0x51, 0x64, 0x2E).forEach { assertTrue(pair.right.readsOf(it) > 0) }
        val left = SensorDeviceManager.getInstance().getDevice("SB25L")
        // A value of 0.0 is taken to mean "not yet answered", so the wait goes on until all three
        // are filled.
        running { left.getValue("Version2E") != 0.0 && left.getValue("Q0") != 0.0 && left.getValue("MagX") != 0.0 }
        // 0x1234 is 4660 and 0x0203 is 515; each register answer is stored as one number.
        assertEquals(0x1234.toDouble(), left.getValue("Version2E"), 0.0)
        assertEquals(0x0203.toDouble(), left.getValue("Version2F"), 0.0)
        assertEquals(1200.0, left.getValue("MagX"), 0.0)
        assertEquals(0.5, left.getValue("Q0"), 1e-6)

        // recording, started as the recording screen starts it: one CSV line per sample
        val uploads = home.getViewModel().recordUploadManager
        DeviceStateManager.startRecording()
        // Recording is flagged on the state manager first and then started on the uploads, in the
        // same order the recording screen uses.
        assertTrue(runBlocking { uploads.startRecording(1) })
        val file = DataFileManager.sensorFile!!
        // At least five right-sensor lines, so the left sensor's samples are in the file too.
        running { file.readLines().count { it.contains("SB25R") } >= 5 }
        val lines = file.readLines()
        // The header and every sample line split into the same 19 tab-separated columns.
        assertEquals(19, lines[0].split('\t').size)
        // drop(1) skips the header.
        val line = lines.drop(1).first { it.contains("SB25L") }.split('\t')
        assertEquals(19, line.size)
        assertEquals(1.0, line[4].toDouble(), 0.01)
        // Column 11 holds the MagX value read above, 1200.
        assertEquals(1200.0, line[11].toDouble(), 0.0)
        // Ended, so its minute upload loop does not run on into later tests.
        runBlocking { uploads.stopRecording() }
    }

    /** Packets parse to the values the sensor sent; a silent sensor is woken by the rate check, a dropped one reconnected. */
    @Test
    fun silentAndDroppedSensorsComeBack() {
        // Starts already paired, so the service connects without the pairing sheet.
        val pair = SensorPair("SB27").start(paired = true)
        val home = home()
        dashboard(home).binding.dashboardHeader.ivLeftSensorStatus.performClick()
        running { pair.left.packets > 3 && pair.right.packets > 3 }

        // the last packet before the sensor fell silent, as the app read it
        pair.left.hang()
        // The packet count when the sensor fell silent; a higher count later shows it was woken.
        val sent = pair.left.packets
        val left = SensorDeviceManager.getInstance().getDevice("SB27L")
        val names = listOf("AccX", "AccY", "AccZ", "AngSpeedX", "AngSpeedY", "AngSpeedZ", "AngX", "AngY", "AngZ")
        // Real time, not looper time: the last packet is given time to be parsed before its values
        // are compared.
        Thread.sleep(300)
        // The nine values, in this order, match the motion the sensor sent in its last packet.
        assertEquals(pair.left.motion.toList(), names.map { left.getValue(it) })
        running { pair.left.packets > sent }
        assertTrue(DeviceStateManager.isLeftSensorConnected)

        // A saved setting is written, and the link drops before the save 100 ms later: the save finds it gone.
        ConfigManager.getInstance(app).slideType = BoardType.SKI
        // Writes are collected on another thread, hence the lock. The size check guards the read
        // of byte 2.
        waitFor { synchronized(pair.right.writes) { pair.right.writes.any { it.size > 2 && it[2] == 0x23.toByte() } } }
        // 50 ms into the 100 ms before the save, so the drop comes first.
        Thread.sleep(50)
        // The app may notice the drop and connect again within one step, so the new link is what is waited for.
        val links = shadowOf(pair.right.device).bluetoothGatts.size
        pair.right.drop()
        running { shadowOf(pair.right.device).bluetoothGatts.size > links && DeviceStateManager.isRightSensorConnected && pair.right.connected }
        // Exactly one link is left open, so the dropped one was closed and not kept beside the new
        // one.
        assertEquals(1, shadowOf(pair.right.device).bluetoothGatts.count { !shadowOf(it).isClosed })
    }

    private fun sheet(home: androidx.fragment.app.FragmentActivity): SensorConnectionBottomSheet {
        // Showing the sheet is a fragment transaction, so its view exists only some time after the
        // click.
        waitFor { home.supportFragmentManager.findFragmentByTag("SensorConnectionBottomSheet")?.view != null }
        return home.supportFragmentManager.findFragmentByTag("SensorConnectionBottomSheet") as SensorConnectionBottomSheet
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Collects the rows of every RecyclerView under root without looking inside the rows; any view
     * that is not a group yields nothing.
     */
    private fun rowsOf(root: View): List<View> = when (root) {
        is RecyclerView -> (0 until root.childCount).map { root.getChildAt(it) }
        is ViewGroup -> (0 until root.childCount).flatMap { rowsOf(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** J20: the sheet lists the pair found, picking it connects both, "连接完成" completes; forget and close. */
    @Test
    fun pairingSheetPairsForgetsAndCloses() {
        val pair = SensorPair("SB20").start()
        val home = home()
        dashboard(home).binding.dashboardHeader.ivRightSensorStatus.performClick()
        var sheet = sheet(home)
        var view = sheet.requireView()
        val container = view.findViewById<View>(R.id.ll_selected_device_container)
        running { container.visibility == View.VISIBLE }
        container.performClick()
        // The click opens a dialog, and the newest dialog is the device chooser.
        val choose = ShadowDialog.getLatestDialog()
        running { rowsOf(choose.window!!.decorView).isNotEmpty() }
        // single(): the pair is one row under its shared name, not two rows for its two sensors.
        val row = rowsOf(choose.window!!.decorView).single()
        assertEquals("SB20", row.text(R.id.tv_device_name_item))
        row.performClick()
        // Choosing a row closes the chooser.
        assertFalse(choose.isShowing)

        running { view.text(R.id.tv_left_sensor_status) == "Found" && view.text(R.id.tv_right_sensor_status) == "Found" }
        assertEquals(70f, view.findViewById<BatteryIndicatorView>(R.id.battery_left).batteryLevel, 0.01f)
        assertEquals(70f, view.findViewById<BatteryIndicatorView>(R.id.battery_right).batteryLevel, 0.01f)
        assertEquals("SB20", view.text(R.id.tv_selected_device_name))
        val found = view.findViewById<RecyclerView>(R.id.rv_devices_dropdown).adapter as SensorDeviceAdapter
        // The dropdown holds both sensors, each under its own name.
        assertEquals(setOf("SB20L", "SB20R"), found.items.toSet())
        assertEquals("连接完成", view.text(R.id.btn_main_action))
        assertTrue(view.findViewById<View>(R.id.btn_main_action).isEnabled)
        view.findViewById<View>(R.id.btn_main_action).performClick()
        running { !sheet.isAdded }
        // Completing pairing ends the pairing flow.
        assertFalse(home.getPairingFlow())

        // opened again: the paired view; its list opens with the pair's two sensors, a row closes the sheet
        dashboard(home).binding.dashboardHeader.ivRightSensorStatus.performClick()
        sheet = sheet(home)
        view = sheet.requireView()
        // Opening the sheet again starts the pairing flow again.
        assertTrue(home.getPairingFlow())
        running { view.text(R.id.tv_bs_title) == "我的小黑盒" }
        assertEquals("SB20", view.text(R.id.tv_reconnect_status))
        assertEquals(70f, view.findViewById<BatteryIndicatorView>(R.id.view_device_right_battery).batteryLevel, 0.01f)
        view.findViewById<View>(R.id.ll_selected_device_container).performClick()
        val list = view.findViewById<RecyclerView>(R.id.rv_devices_dropdown)
        // The list shows both sensors as two rows.
        running { list.visibility == View.VISIBLE && list.childCount == 2 }
        rowsOf(list).first { it.text(R.id.tv_device_name_item) == "SB20R" }.performClick()
        running { !sheet.isAdded }
        // Choosing a row leaves both sensors connected.
        assertTrue(pair.left.connected && pair.right.connected)

        // and again: the pair is forgotten, nothing reconnects, the search goes on
        dashboard(home).binding.dashboardHeader.ivRightSensorStatus.performClick()
        sheet = sheet(home)
        view = sheet.requireView()
        // The forget option is only waited for in the paired view.
        running { view.findViewById<View>(R.id.tv_forget_device).isShown }
        view.findViewById<View>(R.id.tv_forget_device).performClick()
        running { !DeviceStateManager.isLeftSensorConnected && !DeviceStateManager.isRightSensorConnected }
        assertEquals("连接小黑盒", view.text(R.id.tv_bs_title))
        running { SensorConnectService.discoveryDevices.size == 2 }
        // Three more seconds with both sensors found, which shows that none is reconnected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(pair.left.connected || pair.right.connected)
        view.findViewById<View>(R.id.view_close).performClick()
        running { !sheet.isAdded }
    }

    /** J26: Home's sensor check and the service's connection prompts are spoken once the engine is ready. */
    @Test
    fun sensorStatusIsSpoken() {
        val pair = SensorPair("SB26").start(paired = true)
        // The right sensor never comes up, so the check later finds it missing.
        pair.right.powerOff()
        val home = home()
        val tts = shadowOf(home.voiceManager.textToSpeech)
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        // The engine is reported ready, with Chinese available, before the click, so the
        // connection prompt finds it ready.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        dashboard(home).binding.dashboardHeader.ivLeftSensorStatus.performClick()
        running { home.getViewModel().state.value.isLeftSensorConnected }
        assertTrue(tts.spokenTextList.contains("左脚传感器已连接"))
        // what a lift detection asks for
        home.getViewModel().dispatch(CheckSensorsEvent.INSTANCE)
        // The check runs after the left sensor connected, so only the right one is announced as
        // missing.
        running { tts.lastSpokenText == "右侧传感器未连接" }
    }

    /**
     * Depth-first search: returns the first DeviceStatusView found, or null.
     */
    private fun statusOf(root: View): DeviceStatusView? = when (root) {
        is DeviceStatusView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { statusOf(root.getChildAt(it)) }
        else -> null
    }

    /** What a status strip shows: text, left and right icons, batteries shown, their levels. */
    private fun DeviceStatusView.shows() = binding!!.let {
        // The order matters: the list is compared item by item with the expected values in
        // assertStrips.
        listOf(
            it.statusText.text, shadowOf(it.leftDeviceIcon.drawable).createdFromResId, shadowOf(it.rightDeviceIcon.drawable).createdFromResId,
            it.leftBattery.visibility == View.VISIBLE, it.rightBattery.visibility == View.VISIBLE, it.leftBattery.batteryLevel, it.rightBattery.batteryLevel
        )
    }

    private fun assertStrips(strips: List<DeviceStatusView>, vararg expected: Any) {
        // A timeout is swallowed here so the assertion below can report, strip by strip, what each
        // one shows.
        runCatching { running { strips.all { it.shows() == expected.toList() } } }
        assertEquals(strips.map { expected.toList() }, strips.map { it.shows() })
    }

    /** J34: the recording screen's and the AI mirror's status strips follow the sensors, batteries every 10 s. */
    @Test
    fun statusStripsFollowSensors() {
        val pair = SensorPair("SB34").start(paired = true)
        val home = home()
        dashboard(home).binding.dashboardHeader.ivLeftSensorStatus.performClick()
        val recording = recordingScreen()
        // A second home screen opened on its AI mirror tab through the default_tab extra.
        val mirror = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("default_tab", "ai_mirror")).setup().get()
        val strips = listOf(statusOf(recording.window.decorView)!!, statusOf(mirror.window.decorView)!!)
        val left = R.drawable.ic_device_left
        val right = R.drawable.ic_device_right
        assertStrips(strips, "设备已连接", left, right, true, true, 70f, 70f)
        pair.left.volts = 3.72
        // At 3.72 V the left battery shows 40; the right one stays at 70.
        assertStrips(strips, "设备已连接", left, right, true, true, 40f, 70f)
        pair.right.powerOff()
        // With one sensor still up the text stays "connected"; the lost sensor's battery is hidden
        // but its last level is kept.
        assertStrips(strips, "设备已连接", left, R.drawable.ic_device_right_disconnected, true, false, 40f, 70f)
        pair.left.powerOff()
        assertStrips(strips, "设备未连接", R.drawable.ic_device_left_disconnected, R.drawable.ic_device_right_disconnected, false, false, 40f, 70f)
    }

    /** The recording screen hosts the pairing sheet too: its search goes on until "连接完成". */
    @Test
    fun recordingScreenCompletesPairing() {
        SensorPair("SB21").start()
        home()
        val recording = recordingScreen()
        // On this screen the permission check is what opens the pairing sheet.
        recording.handleComposeEvent(PermissionCheckEvent())
        val view = sheet(recording).requireView()
        running { SensorPair.service != null }
        // Without the prefix the search never takes this pair, and the button never reads "连接完成".
        SensorPair.service!!.updateAutoConnectNamePrefix("SB21")
        running { view.text(R.id.btn_main_action) == "连接完成" }
        view.findViewById<View>(R.id.btn_main_action).performClick()
        assertFalse(recording.getPairingFlow())
    }
}

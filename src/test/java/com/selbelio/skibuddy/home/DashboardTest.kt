/*
 * Robolectric tests of the home screen's dashboard fragment. Each test opens home for its own
 * phone through openHome and waits with loaded until the view model holds the user and a day's
 * history. It then checks header texts, the day strip, the run list, the marketing carousel, the
 * status icons and the GO flow against what Backend serves. Backend's recorded requests are
 * counted before and after an action to show that a reload was made. Sensor state is set directly
 * on DeviceStateManager.
 */
package com.selbelio.skibuddy.home

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.BoardType
import app.core.ConfigManager
import app.core.DeviceStateManager
import app.permission.PermissionModel
import com.selbelio.skibuddy.AppTest
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.lorvizo.LorviZoActivity
import com.selbelio.skibuddy.permission.dialog.PermissionDialogActivity
import com.selbelio.skibuddy.ui.views.HoleOverlayView
import com.selbelio.skibuddy.waitFor
import com.selbelio.skibuddy.webview.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J12-J19: the dashboard's loads, refresh, board toggle, days, rows, marketing, status icons and GO. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest : AppTest() {
    /**
     * This is a getter, so each use reads the application Robolectric created for the current
     * test, not one kept from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * LOCATION plus background location and both Bluetooth runtime permissions; readyToGo passes
     * these to openHome for the GO tests.
     */
    private val everything = LOCATION + arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

    @After
    fun resetSensors() = resetRecording()

    /**
     * The fragment is looked up by the tag home adds it with. The cast throws if no fragment has
     * that tag.
     */
    private fun dashboardOf(home: HomeActivity) = home.supportFragmentManager.findFragmentByTag("tab_dashboard") as DashboardFragment

    /** Waits until the dashboard shows the user and a day's history, and the loads still under way have ended. */
    private fun loaded(home: HomeActivity): DashboardFragment {
        val dashboard = dashboardOf(home)
        // On timeout the plain AssertionError is replaced with one naming both states, so a
        // failure shows which load had not arrived.
        try {
            waitFor { dashboard.viewModel.userState.value is UserLoadedEvent && dashboard.viewModel.historyState.value is SuccessState }
        } catch (e: AssertionError) {
            throw AssertionError("user ${dashboard.viewModel.userState.value}, history ${dashboard.viewModel.historyState.value}")
        }
        // Ten rounds of a real sleep followed by 20 ms of looper time let replies that arrive
        // after the first success be delivered on the main thread. History must then be a
        // SuccessState again before the test goes on.
        repeat(10) {
            Thread.sleep(30)
            idleFor(20)
        }
        waitFor { dashboard.viewModel.historyState.value is SuccessState }
        idleFor(100)
        return dashboard
    }

    /**
     * A view holder exists only for a row that is laid out. The !! fails for a position that is
     * off screen.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Reads the tv_date text of every row of the day strip in adapter order. Every row must be
     * laid out for row to find it.
     */
    private fun dates(d: DashboardFragment) = (0 until d.binding.rvDate.adapter!!.itemCount).map { text(row(d.binding.rvDate, it), R.id.tv_date) }

    /**
     * Robolectric's shadow records the resource id a drawable was made from, so icons are compared
     * by resource rather than by pixels.
     */
    private fun image(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun dashboardShowsTheUserTheDaysAndTheFirstDaysRuns() {
        val d = loaded(openHome("13900000901"))
        val header = d.binding.dashboardHeader
        // The header values come from what Backend returns for this user's account.
        assertEquals("12", header.tvDays.text.toString())
        assertEquals("86.4", header.tvDistance.text.toString())
        assertEquals("18", header.tvTrailsCount.text.toString())
        assertEquals("3", header.tvResortsCount.text.toString())
        assertEquals("320", header.tvEdgeChangeCount.text.toString())
        assertEquals("55°/49°", header.tvLeaningAngle.text.toString())
        // The strip lists the later day first, and that first row is selected.
        assertEquals(listOf("2026-12-10", "2026-12-05"), dates(d))
        assertTrue(row(d.binding.rvDate, 0).isSelected)
        // The run list holds one summary row for the day followed by one row per run: the total of
        // 2 runs gives 3 items.
        assertEquals(3, d.binding.rvHistory.adapter!!.itemCount)
        assertEquals("云顶滑雪场", text(row(d.binding.rvHistory, 0), R.id.tv_resort_name))
        assertEquals("2", text(row(d.binding.rvHistory, 0), R.id.tv_total_runs))
        assertEquals("第1趟", text(row(d.binding.rvHistory, 1), R.id.tv_run_number))
        assertEquals("第2趟", text(row(d.binding.rvHistory, 2), R.id.tv_run_number))
        assertEquals(View.GONE, d.binding.layoutEmptyHistory.visibility)
    }

    /** A pull past the threshold turns the spinner on and calls the layout's listener (its end animation doesn't run here). */
    private fun pull(refresh: SwipeRefreshLayout) {
        // SwipeRefreshLayout keeps its listener in the private field mListener, read here by
        // reflection. Calling it directly replaces the pull gesture, which the test cannot drive.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun pullToRefreshReloadsAndTheSpinnerStops() {
        val d = loaded(openHome("13900000902"))
        // Counting User/current requests before and after the pull shows that the refresh made a
        // new one. The spinner must then be turned off by the app, not by the test.
        val before = requests().count { it.startsWith("GET /api/v2/User/current") }
        pull(d.binding.swipeRefresh)
        waitFor { requests().count { it.startsWith("GET /api/v2/User/current") } > before }
        waitFor { !d.binding.swipeRefresh.isRefreshing }
    }

    @Test
    fun boardTogglesFlipTheTypeKeepItRestyleAndReloadThatHistory() {
        val home = openHome("13900000903")
        val d = loaded(home)
        // The header toggle switches the board to ski. The app then requests the ski history,
        // stores SKI as slideType and relabels both the header and the floating bar.
        d.binding.dashboardHeader.flBoardToggle.performClick()
        waitFor { requests().any { it.startsWith("GET /api/v2/Report/Ski/history") } }
        // loaded is called again so the checks run against the ski history rather than the
        // snowboard one.
        loaded(home)
        assertEquals(BoardType.SKI, ConfigManager.getInstance(app).slideType)
        assertEquals("双板", text(d.binding.dashboardHeader.flBoardToggle, R.id.tv_ski_option))
        assertEquals("双板", text(d.binding.floatingBar, R.id.tv_float_ski_option))
        assertEquals(listOf("2026-12-08"), dates(d))
        assertEquals("0", d.binding.dashboardHeader.tvEdgeChangeCount.text.toString())

        // The floating bar's toggle switches back to snowboard. The strip is polled until the
        // snowboard days are shown again.
        d.binding.flFloatBoardToggle.performClick()
        loaded(home)
        waitFor { dates(d) == listOf("2026-12-10", "2026-12-05") }
        assertEquals(BoardType.SNOWBOARD, ConfigManager.getInstance(app).slideType)
        assertEquals("单板", text(d.binding.dashboardHeader.flBoardToggle, R.id.tv_snowboard_option))
        assertEquals("单板", text(d.binding.floatingBar, R.id.tv_float_snowboard_option))
    }

    @Test
    fun aDayInTheStripShowsThatDaysRuns() {
        val home = openHome("13900000904")
        val d = loaded(home)
        // Only requests made after this count are searched, so the history request must come from
        // the tap.
        val asked = requests().size
        row(d.binding.rvDate, 1).performClick()
        // The tapped day is the second in the strip. Its history is requested under the Snowboard
        // route, with that day in the path.
        waitFor { requests().drop(asked).any { it.startsWith("GET /api/v2/Report/Snowboard/history/2026-12-05") } }
        loaded(home)
        assertEquals(2, d.binding.rvHistory.adapter!!.itemCount)
        assertEquals("1", text(row(d.binding.rvHistory, 0), R.id.tv_total_runs))
        assertTrue(row(d.binding.rvDate, 1).isSelected)
    }

    @Test
    fun aRunRowOpensItsReportAndTheBadgeTheRanking() {
        val home = openHome("13900000905")
        val d = loaded(home)
        // Row 1 is the first run row. Tapping it opens WebViewActivity with a url ending in the
        // run's report path and runId.
        row(d.binding.rvHistory, 1).performClick()
        val report = shadowOf(home).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, report.component?.className)
        assertTrue(report.getStringExtra("url")!!.endsWith("pages/Report/index?runId=run-1"))
        val badge = row(d.binding.rvHistory, 0).findViewById<View>(R.id.view_skills_ranking)
        assertEquals("速度榜", text(row(d.binding.rvHistory, 0), R.id.tv_skills_ranking))
        // The ranking url ends with the rankingId of the day's first ranking, as
        // SummaryViewHolder.onRankingClicked builds it.
        badge.performClick()
        val ranking = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, ranking.component?.className)
        assertTrue(ranking.getStringExtra("url")!!.endsWith("rankingId=31"))
    }

    @Test
    fun marketingFillsTheBannerAndTheTextCarousel() {
        val d = loaded(openHome("13900000906"))
        // The first carousel message is polled for. After 5 seconds of looper time the next
        // message must be showing.
        waitFor { d.binding.dashboardHeader.tvCharacterMessage.text.toString() == "冬季挑战赛开始报名" }
        assertEquals(2, d.binding.dashboardHeader.banner.realCount)
        idleFor(5_000)
        assertEquals("新雪道已开放", d.binding.dashboardHeader.tvCharacterMessage.text.toString())
    }

    @Test
    fun statusIconsFollowTheStateAndTheLocationChainGrantRefreshes() {
        val home = openHome("13900000907")
        val d = loaded(home)
        val header = d.binding.dashboardHeader
        assertEquals(R.drawable.ic_location_unconnected, image(header.ivLocationStatus))
        assertEquals(R.drawable.ic_sensor_l_unconnected, image(header.ivLeftSensorStatus))
        // Sensor state is pushed straight into DeviceStateManager, and the header follows it, so
        // both sensor icons turn connected without any pairing.
        DeviceStateManager.updateLeftSensor(true, null)
        DeviceStateManager.updateRightSensor(true, null)
        waitFor { image(header.ivLeftSensorStatus) == R.drawable.ic_sensor_l_connected && image(header.ivRightSensorStatus) == R.drawable.ic_sensor_r_connnected }

        // no background location yet: the tap asks for it (1011) through the permission dialog
        header.ivLocationStatus.performClick()
        val ask = shadowOf(home).nextStartedActivity
        assertEquals(PermissionDialogActivity::class.java.name, ask.component?.className)
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        assertEquals(1011, (ask.getSerializableExtra("PermissionModelList") as List<PermissionModel>).single().requestCode)
        // The dialog activity is built from the intent home started, so it carries the single 1011
        // item.
        val dialog = Robolectric.buildActivity(PermissionDialogActivity::class.java, ask).setup().get()
        dialog.findViewById<View>(R.id.tv_dialog_ok).performClick()
        // Robolectric shows no system prompt. The grant is set on the shadow, and the result is
        // delivered by calling onRequestPermissionsResult directly with 0, which is
        // PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val before = requests().count { it.startsWith("GET /api/v2/User/current") }
        dialog.onRequestPermissionsResult(1011, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), intArrayOf(0))
        // The grant leads to a new User/current request, and waiting for it shows the refresh ran.
        waitFor { requests().count { it.startsWith("GET /api/v2/User/current") } > before }
        // The location icon is checked only after home has passed through pause and resume.
        homeController.pause().resume()
        assertEquals(R.drawable.ic_location_connected, image(header.ivLocationStatus))

        // Bluetooth off: the tap asks to switch it on (1006)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setState(BluetoothAdapter.STATE_OFF)
        header.ivBluetoothStatus.performClick()
        // The Bluetooth prompt is a plain Dialog, not the permission activity, so it is read from
        // ShadowDialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Bluetooth on, without its permission: the tap asks for it (1008)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setState(BluetoothAdapter.STATE_ON)
        // The state change is broadcast so the app sees Bluetooth on before the second tap.
        app.sendBroadcast(android.content.Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        header.ivBluetoothStatus.performClick()
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        assertEquals(1008, (shadowOf(home).nextStartedActivity.getSerializableExtra("PermissionModelList") as List<PermissionModel>).single().requestCode)
    }

    private fun readyToGo(phone: String): Pair<HomeActivity, DashboardFragment> {
        // Bluetooth is switched on before home opens, and the full permission list goes to
        // openHome, so the GO tests start with both status icons connected.
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setState(BluetoothAdapter.STATE_ON)
        val home = openHome(phone, everything)
        return home to loaded(home)
    }

    /** Taps GO and picks [board] in the chooser that cuts its hole around GO. */
    private fun go(d: DashboardFragment, board: Int) {
        d.binding.dashboardHeader.cardGo.performClick()
        val chooser = ShadowDialog.getLatestDialog()
        assertTrue(chooser.isShowing)
        // The chooser must already have a hole rect set when it shows.
        assertNotNull(chooser.findViewById<HoleOverlayView>(R.id.board_type_root).holeRect)
        chooser.findViewById<View>(board).performClick()
    }

    @Test
    fun goWithoutSensorsOffersTheSheetWhoseStartNowOpensRecording() {
        val (home, d) = readyToGo("13900000908")
        // With no sensor connected, picking ski opens DeviceConnectionStatusBottomSheet with the
        // not-connected title. idleFor lets the fragment transaction run first.
        go(d, R.id.layout_ski)
        idleFor(50)
        val sheet = home.supportFragmentManager.findFragmentByTag("DeviceConnectionStatusBottomSheet") as DeviceConnectionStatusBottomSheet
        val view = sheet.requireView()
        assertEquals(home.getString(R.string.label_device_not_connect), text(view, R.id.tv_title))
        // Start now still opens LorviZoActivity, and the board picked in the chooser is the one
        // stored as slideType.
        view.findViewById<View>(R.id.tv_start_now).performClick()
        assertEquals(LorviZoActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertEquals(BoardType.SKI, ConfigManager.getInstance(app).slideType)
    }

    @Test
    fun theSheetsConnectOpensThePairingSheet() {
        val (home, d) = readyToGo("13900000909")
        // Only the left sensor is connected, so the sheet shows the incomplete title, and its
        // connect button opens SensorConnectionBottomSheet.
        DeviceStateManager.updateLeftSensor(true, null)
        go(d, R.id.layout_snowboard)
        idleFor(50)
        val sheet = home.supportFragmentManager.findFragmentByTag("DeviceConnectionStatusBottomSheet") as DeviceConnectionStatusBottomSheet
        assertEquals(home.getString(R.string.label_device_not_connect_complete), text(sheet.requireView(), R.id.tv_title))
        sheet.requireView().findViewById<View>(R.id.tv_to_connect).performClick()
        idleFor(50)
        assertTrue(home.supportFragmentManager.findFragmentByTag("SensorConnectionBottomSheet") is SensorConnectionBottomSheet)
    }

    @Test
    fun goWithBothSensorsOpensRecordingWithTheChosenBoard() {
        val (home, d) = readyToGo("13900000910")
        // With both sensors connected, GO opens LorviZoActivity straight after the board pick,
        // without a status sheet.
        DeviceStateManager.updateLeftSensor(true, null)
        DeviceStateManager.updateRightSensor(true, null)
        go(d, R.id.layout_snowboard)
        assertEquals(LorviZoActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertEquals(BoardType.SNOWBOARD, ConfigManager.getInstance(app).slideType)
    }

    @Test
    fun goWhileRecordingOpensTheRecordingScreen() {
        val (home, d) = readyToGo("13900000911")
        val header = d.binding.dashboardHeader
        assertEquals(R.drawable.ic_bluetooth_connected1, image(header.ivBluetoothStatus))
        assertEquals(R.drawable.ic_location_connected, image(header.ivLocationStatus))
        assertEquals(R.drawable.ic_go_start, image(header.cardGo))
        // A recording started in DeviceStateManager changes GO's image once home has paused and
        // resumed. The tap then opens the recording screen.
        DeviceStateManager.startRecording()
        homeController.pause().resume()
        assertEquals(R.drawable.ic_start_ski, image(header.cardGo))
        header.cardGo.performClick()
        assertEquals(LorviZoActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}

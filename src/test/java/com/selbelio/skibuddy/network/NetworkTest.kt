package com.selbelio.skibuddy.network

import app.core.ConfigManager
import app.core.SkiResortRepository
import com.selbelio.skibuddy.AppTest
import com.selbelio.skibuddy.Backend
import com.selbelio.skibuddy.Net
import com.selbelio.skibuddy.di.RepositoryModule
import com.selbelio.skibuddy.network.model.DeviceInfo
import com.selbelio.skibuddy.network.model.LatLng
import com.selbelio.skibuddy.network.model.SingleDeviceInfo
import com.selbelio.skibuddy.network.repository.DashboardRepository
import com.selbelio.skibuddy.network.repository.TokenRepository
import com.selbelio.skibuddy.network.repository.UserRepository
import com.selbelio.skibuddy.network.repository.VersionRepository
import com.selbelio.skibuddy.network.model.Compatibility
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The repositories the screens use, against the backend stand-in (issue 2, J5). */
@RunWith(RobolectricTestRunner::class)
class NetworkTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val api = Net.api(app)
    private val users = UserRepository(api)

    private fun signIn(phone: String): String = runBlocking {
        assertTrue(users.sendVerificationCode(phone).isSuccess)
        val verified = users.verifyCode(phone, Backend.code(phone)).getOrThrow()
        ConfigManager.getInstance(app).token = verified.token
        verified.token
    }

    @Test
    fun signInAndUserCallsCarryTheTokenAndDeviceHeaders() = runBlocking {
        assertTrue(users.verifyCode("13900000001", "000000").isFailure)
        val token = signIn("13900000001")
        val current = users.getCurrentUser().getOrThrow()
        assertEquals("13900000001", current.user.phone)
        assertEquals(2, users.getMarketingHome().getOrThrow().carouselTexts.size)
        assertTrue(users.disposeUserAccount().isSuccess)
        val last = Backend.read("requests").asJsonArray.last().asString
        assertEquals("PUT /api/v2/User/dispose auth=Bearer $token device=ANDROID", last)
    }

    @Test
    fun reportsHistoryVersionAndStsToken() = runBlocking {
        signIn("13900000002")
        val reports = RepositoryModule.provideReportRepository(api)
        assertEquals(48.2f, reports.getReportSnowboardCurrent().getOrThrow().data!!.latestRun!!.maxSpeed)
        val dashboard = DashboardRepository(api)
        val snowboard = dashboard.getSnowboardHistory().data!!
        assertEquals(listOf("2026-12-10", "2026-12-05"), snowboard.date)
        assertEquals(1, dashboard.getSnowboardHistoryByDate("2026-12-05").data!!.runs!!.size)
        assertEquals("2026-12-08", dashboard.getSkiHistory().data!!.date!!.single())
        assertEquals(1, dashboard.getSkiHistoryByDate("2026-12-08").data!!.runs!!.size)
        assertEquals(404, dashboard.getSkiHistoryByDate("2026-01-01").code)
        assertEquals(Compatibility.CompatibleNotLatest, VersionRepository(api).getVersion().data!!.compatibility)
        assertEquals("app-events", TokenRepository(api).getStsToken().data!!.logstore)
    }

    @Test
    fun resortsAndZonesFindThePoint() = runBlocking {
        val resorts = SkiResortRepository.getInstance()
        resorts.fetchSkiResorts(api)
        assertEquals(2, resorts.resorts.size)
        assertTrue(resorts.loadResortZones(api, "resort-1"))
        val lift = resorts.getLiftStartZones("resort-1").single()
        val atTheLift = LatLng(40.95, 115.465)
        assertTrue(resorts.isPointInZone(atTheLift, lift.zone_id, "resort-1"))
        assertFalse(resorts.isPointInZone(LatLng(40.80, 115.30), lift.zone_id, "resort-1"))
        val polygon = ArrayList(resorts.resorts[0].resort_polygon.resort_polygon)
        assertTrue(SkiResortRepository.isInsidePolygon(atTheLift, polygon))
    }

    @Test
    fun recordLifecycleAndUploadsAreKept() = runBlocking {
        signIn("13900000003")
        val records = RepositoryModule.provideRecordRepository(api)
        val info = DeviceInfo(SingleDeviceInfo("SB01L", "1.2"), SingleDeviceInfo("SB01R", "1.2"))
        val id = records.startRecord(1, info).getOrThrow().record_id
        assertTrue(records.pauseRecord(id).isSuccess)
        assertTrue(records.resumeRecord(id).isSuccess)
        val csv = File(app.cacheDir, "gps.csv").apply { writeText("Timestamp,Latitude\n1,40.95\n") }
        assertTrue(records.uploadRecord(id, "GPS", csv).isSuccess)
        assertTrue(records.completeRecord(id).isSuccess)
        val kept = Backend.read("records").asJsonObject[id].asJsonObject
        assertEquals("SB01L", kept["device_info"].asJsonObject["left"].asJsonObject["device_id"].asString)
        assertEquals("[\"pause\",\"resume\",\"complete\"]", kept["events"].toString())
        assertEquals("Timestamp,Latitude\n1,40.95\n", kept["uploads"].asJsonArray[0].asJsonObject["content"].asString)
    }

    @Test
    fun expiredTokenClearsTheUserAndOpensLogin() = runBlocking {
        val config = ConfigManager.getInstance(app)
        config.userId = "u1"
        config.token = "expired"
        assertTrue(users.getCurrentUser().isFailure)
        assertEquals(null, config.prefs.getString("token", null))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

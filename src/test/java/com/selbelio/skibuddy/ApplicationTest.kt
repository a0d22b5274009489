/*
 * Robolectric tests of the application object. Setting up SplashActivity must make it the current
 * activity and send an AppStart log. A crash given to the default handler must reach the handler
 * installed before the app's and be logged as AppCrash. A call Backend is told to refuse must be
 * logged as ApiError. The logs are posted by background work, so each test polls Backend's logs
 * with waitFor.
 */
package com.selbelio.skibuddy

import app.core.CurrentActivityTracker
import com.google.gson.JsonObject
import com.selbelio.skibuddy.home.SplashActivity
import com.selbelio.skibuddy.home.openHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J2 the application's set-up and crash handler, J3 analytics through the SLS producer to the log stand-in, J5 failed calls tracked. */
@RunWith(RobolectricTestRunner::class)
class ApplicationTest : AppTest() {
    companion object {
        val handedOn = mutableListOf<Throwable>()

        /** The handler that stands before the app's, which the app's crash handler hands on to. */
        @JvmStatic
        @BeforeClass
        fun previousHandler() = Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn += e }
    }

    /** The logs the stand-in received for an event, as posted by the producer. */
    private fun logsOf(event: String): List<JsonObject> = Backend.read("logs").asJsonArray.map { it.asJsonObject }
        .filter { it["contents"].asJsonObject["event"]?.asString == event }

    @Test
    fun setUpTracksTheFirstActivityAndSendsAppStart() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertSame(splash, CurrentActivityTracker.currentActivity?.get())
        waitFor { logsOf("AppStart").isNotEmpty() }
        val log = logsOf("AppStart").last()
        assertEquals("/sls/skibuddy/logstores/app-events", log["path"].asString)
        assertEquals("LOG STS.stand-in", log["authorization"].asString)
        assertEquals("LIFE_CYCLE", log["contents"].asJsonObject["topic"].asString)
    }

    @Test
    fun crashIsTrackedAndHandedOn() {
        val crash = IllegalStateException("boom")
        // After set-up the default handler is the app's own, so calling it directly runs the app's
        // crash path without throwing on a thread.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertSame(crash, handedOn.last())
        waitFor { logsOf("AppCrash").any { it["contents"].asJsonObject["message"].asString == "boom" } }
        assertEquals("Error", logsOf("AppCrash").last()["contents"].asJsonObject["level"].asString)
    }

    @Test
    fun refusedCallIsTrackedAsAnApiError() {
        // The refusal is registered before home opens, so the app's GET User/current call fails.
        Backend.read("refuse?route=GET%20User/current&message=down")
        openHome("13900000011")
        val url = BuildConfig.BASE_URL + "User/current"
        waitFor { logsOf("ApiError").any { it["contents"].asJsonObject["url"].asString == url } }
        val error = logsOf("ApiError").last { it["contents"].asJsonObject["url"].asString == url }["contents"].asJsonObject
        assertEquals("GET", error["method"].asString)
        assertEquals("400", error["code"].asString)
    }
}

package com.selbelio.skibuddy

import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Shadows.shadowOf
import stub.BackendStub

/** The backend stand-in the app talks to in tests (stubs/backend), at BuildConfig.BASE_URL. */
object Backend {
    private val base = URL(BuildConfig.BASE_URL)
    /**
     * Only scheme, host and port are kept, because the _stub routes sit at the server root.
     * BASE_URL needs an explicit port: URL.port is -1 without one.
     */
    val root = "${base.protocol}://${base.host}:${base.port}"

    /**
     * The stub listens on the port BASE_URL names, so the app reaches it with its own setting.
     */
    fun start() = BackendStub.start(base.port)

    /** What the stand-in kept: code?phone=..., records, logs, requests. */
    fun read(what: String): JsonElement = JsonParser.parseString(http("GET", "$root/_stub/$what"))

    /**
     * The phone goes into the query as it is, which holds for digits only.
     */
    fun code(phone: String): String = read("code?phone=$phone").asString

    /** Signs a phone in at the stand-in, as the app's login does, and returns the token. */
    fun token(phone: String): String {
        // send has to run first: the code read for verify exists only after it.
        http("POST", "${BuildConfig.BASE_URL}Login/send", """{"phone":"$phone"}""")
        val reply = http("POST", "${BuildConfig.BASE_URL}Login/verify", """{"phone":"$phone","code":"${code(phone)}"}""")
        // The reply must look like {"data":{"token":...}}; any other shape throws here.
        return JsonParser.parseString(reply).asJsonObject["data"].asJsonObject["token"].asString
    }

    private fun http(method: String, url: String, body: String? = null): String {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // For a status of 400 or more, inputStream throws, so a failed call fails the test here.
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}

/** Runs the main looper and waits for real background work until [done] holds. */
fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
    // The deadline is wall-clock time, because idle() does not move the looper clock.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        // done() is checked before the deadline, so it runs at least once even with a timeout of
        // 0.
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        // The sleep hands time to the background threads the app started.
        Thread.sleep(20)
    }
}

/** Each test gets a fresh application from Robolectric; the app's process-wide singletons start over with it. */
abstract class AppTest {
    companion object {
        /** Before Robolectric creates the first application, whose set-up already calls the backend. */
        @JvmStatic
        @org.junit.BeforeClass
        fun startBackend() = Backend.start()
    }

    @org.junit.After
    fun resetSingletons() {
        // These are cleared so the next test's fresh application builds new singletons instead of
        // keeping ones tied to the previous application.
        app.core.ConfigManager.instance = null
        app.core.SkiResortRepository.instance = null
        app.core.FileLogger.instance = null
        app.core.CurrentActivityTracker.currentActivity = null
        // The sensor stand-in, the service it ran and the sensors' state the app keeps
        stub.SensorPair.stopAll()
        bluetooth.BluetoothInitHelper.resetManager(org.robolectric.RuntimeEnvironment.getApplication())
        app.core.DeviceStateManager.updateLeftSensor(false, null)
        app.core.DeviceStateManager.updateRightSensor(false, null)
        // stopRecording runs only when recording is under way.
        if (app.core.DeviceStateManager.isSkiing()) app.core.DeviceStateManager.stopRecording()
        // Frames that a test held back on a paused clock run before the looper is emptied.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idle()
        // The state is replaced only after the looper is emptied, so updates posted earlier cannot
        // overwrite it.
        app.core.DeviceStateManager.stateFlow.value = app.core.DeviceState()
    }
}

/** What a user has done on the phone before pairing sensors: Bluetooth and location permissions granted, both switched on. */
object Phone {
    fun ready() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT,
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        // The adapter is switched on as well as permitted, since a granted permission alone leaves
        // it off.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLocationEnabled(true)
    }
}

package com.selbelio.skibuddy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.core.ConfigManager
import com.selbelio.skibuddy.home.SplashActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its launcher does (README): the backend stand-in runs, SplashActivity opens, the
 * start is followed to the first screen, and that screen is written to target/start-<Screen>.png.
 * -Dstart.phone=<11 digits> signs that phone in at the stand-in first, so the start finds a stored user.
 * Run by `mvn -B test -Dtest=StartApp`; `mvn test` leaves it out (not a *Test class).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // A blank property counts as unset. Otherwise the token and user are stored before
        // SplashActivity is built, so the start finds them.
        System.getProperty("start.phone")?.takeIf { it.isNotBlank() }?.let { phone ->
            val config = ConfigManager.getInstance(app)
            config.token = Backend.token(phone)
            // The user id here is the bare phone, while openHome stores "u" plus the phone.
            config.userId = phone
        }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 300 ms of looper time is the launcher's wait (StartTest checks it); with less,
        // nextStartedActivity is still null and the `!!` below throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val next: Intent = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        // Two seconds let the screen's layout and delayed posts run before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val root = screen.window.decorView
        // An unmeasured view has width or height 0, which createBitmap rejects; coercing to 1
        // writes a 1×1 image instead of failing.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, which under Maven is the module root, so
        // the file lands in target/.
        val png = File("target/start-${screen.javaClass.simpleName}.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] ${splash.javaClass.simpleName} -> ${screen.javaClass.simpleName}; screen written to ${png.path}")
    }
}

package com.selbelio.skibuddy.network

import app.core.ConfigManager
import com.selbelio.skibuddy.AppTest
import com.selbelio.skibuddy.home.HomeActivity
import com.selbelio.skibuddy.home.LOCATION
import com.selbelio.skibuddy.home.openHome
import com.selbelio.skibuddy.home.requests
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import com.selbelio.skibuddy.waitFor
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J5: the app's calls, as Hilt joins its network stack, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun homeCallsCarryTheStoredTokenAndDeviceHeaders() {
        openHome("13900000001")
        val token = ConfigManager.getInstance(app).token
        // The expected request line is built from the token stored after sign-in, so it matches
        // whatever token openHome saved.
        waitFor { requests().contains("GET /api/v2/User/current auth=Bearer $token device=ANDROID") }
    }

    @Test
    fun expiredTokenClearsTheUserAndOpensLogin() {
        val config = ConfigManager.getInstance(app)
        config.userId = "u1"
        config.token = "expired"
        shadowOf(app).grantPermissions(*LOCATION)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitFor { config.token == null }
        // userId is checked only after the token is seen cleared.
        assertNull(config.userId)
        // peekNextStartedActivity leaves the intent queued, so the wait can poll repeatedly; the
        // null-safe chain keeps it false until some activity starts.
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
    }
}

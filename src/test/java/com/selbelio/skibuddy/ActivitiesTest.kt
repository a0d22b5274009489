package com.selbelio.skibuddy

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import app.core.ConfigManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Every activity of the manifest opens, signed in, with the extras its callers pass, and runs its first second. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesTest : AppTest() {
    @Test
    fun everyManifestActivityOpens() {
        val app = RuntimeEnvironment.getApplication()
        val config = ConfigManager.getInstance(app)
        config.userId = "u1"
        config.token = Backend.token("13900000009")
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        assertEquals(9, activities.size)
        for (info in activities) {
            val intent = Intent(app, Class.forName(info.name))
                .putExtra("phone", "13900000009")
                .putExtra("url", "https://h5.skiapp.example/#/pages/ranking/index?id=31")
                .putExtra("extra_image_res_id", R.drawable.img_ski_map)
            Robolectric.buildActivity(Class.forName(info.name) as Class<android.app.Activity>, intent).setup()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        }
    }
}

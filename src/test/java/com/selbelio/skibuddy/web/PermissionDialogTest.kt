/*
 * Checks the dialog activity that a permission request starts. It walks the given explanations one
 * at a time, asks the system for each permission when the confirm button is clicked, and reports
 * to the caller's callback only at the end. Each test starts the request from a web page screen
 * and rebuilds the started intent as a live dialog activity. It then plays the system's answer
 * back into that dialog with answer. The callback appends to heard, so the tests check which
 * outcome was reported, how often and in what order. A second denial of the same request is told
 * apart from the first through state that the last test clears from shared preferences.
 */
package com.selbelio.skibuddy.web

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.KeyEvent
import android.widget.TextView
import app.permission.PermissionModel
import callback.ActivityCallback
import com.selbelio.skibuddy.AppTest
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.permission.dialog.PermissionDialogActivity
import com.selbelio.skibuddy.webview.WebViewActivity
import helpers.PermissionHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** J37: the permission dialog the permission helper starts, one explanation at a time. */
@RunWith(RobolectricTestRunner::class)
class PermissionDialogTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Records each callback in call order, so an assertion on the whole list also catches a
     * missing or doubled call.
     */
    private val heard = mutableListOf<String>()
    /**
     * Stands in for the caller of the permission helper. onDenied keeps the request code so a test
     * can tell which model was refused, e.g. "denied 1005".
     */
    private val callback = object : ActivityCallback {
        override fun onGranted() {
            heard += "granted"
        }

        override fun onDenied(requestCode: Int) {
            heard += "denied $requestCode"
        }
    }

    /** Starts the dialog as the helper does, from a screen of the app (an H5 page, as choose_avatar does). */
    private fun ask(vararg models: PermissionModel): PermissionDialogActivity {
        // The helper is given a real, resumed screen because it starts the dialog from an
        // activity. The dialog is then found as that screen's next started intent.
        val page = Intent(app, WebViewActivity::class.java).putExtra("url", "https://h5.skiapp.example/#/pages/Profile/index")
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
        PermissionHelper.requestPermission(screen, callback, *models)
        val intent = shadowOf(screen).nextStartedActivity
        // The helper only starts the dialog, so the dialog is built here from that same intent.
        // setup carries it through create, start and resume before any view is read.
        return Robolectric.buildActivity(PermissionDialogActivity::class.java, intent).setup().get()
    }

    /**
     * Reads a view's text as a plain String so it compares equal to the results of getString.
     */
    private fun PermissionDialogActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The system's permission screen answers the request the dialog made. */
    private fun PermissionDialogActivity.answer(permission: String, grant: Boolean) {
        // The grant or denial is set first so that the app's permission state matches the result
        // delivered below, for any later check the dialog makes.
        if (grant) shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
        // The dialog's permission request shows up as a started intent that lists the requested
        // names under the platform's names extra.
        val request = shadowOf(this).nextStartedActivity
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Answering that same intent hands the outcome back to the dialog as the system would. The
        // result holds one entry per name, all alike; e.g. names [CAMERA] with grant=true give
        // results [PERMISSION_GRANTED].
        shadowOf(this).receiveResult(
            request, RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { result })
        )
    }

    @Test
    fun eachExplanationInTurnAndLastGrantCallsOnGranted() {
        val dialog = ask(
            PermissionModel(1000, R.string.permission_camera_correct_deny),
            PermissionModel(1012, R.string.permission_deny_hint_update)
        )
        // The first explanation shows with the first-time title and the confirm label.
        assertEquals(app.getString(R.string.permission_camera_correct_deny), dialog.text(R.id.tv_content))
        assertEquals(app.getString(R.string.permission_hint_scan_first), dialog.text(R.id.tv_title))
        assertEquals(app.getString(R.string.goto_sure), dialog.text(R.id.tv_dialog_ok))

        dialog.findViewById<TextView>(R.id.tv_dialog_ok).performClick()
        // Only the first model's permission is requested on the first click; the second model
        // waits for its own turn.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(dialog).lastRequestedPermission.requestedPermissions)
        dialog.answer(Manifest.permission.CAMERA, grant = true)
        // After a grant the dialog moves on to the next explanation, and the callback stays silent
        // until the last one.
        assertEquals(app.getString(R.string.permission_deny_hint_update), dialog.text(R.id.tv_content))
        assertTrue(heard.isEmpty())

        dialog.findViewById<TextView>(R.id.tv_dialog_ok).performClick()
        assertEquals(1012, shadowOf(dialog).lastRequestedPermission.requestCode)
        dialog.answer(Manifest.permission.READ_MEDIA_IMAGES, grant = true)
        // Two grants give one "granted", so onGranted is reported once for the whole request, and
        // then the dialog finishes.
        assertEquals(listOf("granted"), heard)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun closeOrBackCallsOnDenied() {
        // The close button and the back key are two separate ways out. Each finishes its own
        // dialog and reports its own model's code, in order.
        val closed = ask(PermissionModel(1005, R.string.permission_hint_location_first))
        closed.findViewById<TextView>(R.id.tv_dialog_close).performClick()
        assertTrue(closed.isFinishing)
        val backed = ask(PermissionModel(1008, R.string.permission_hint_bluetooth_first))
        backed.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(backed.isFinishing)
        assertEquals(listOf("denied 1005", "denied 1008"), heard)
    }

    @Test
    fun repeatedDenialOpensThisAppsSettingsPage() {
        // The same denial flow runs under three device brands, because the settings page opened at
        // the end may be reached differently per brand.
        for (brand in listOf("google", "oppo", "meizu")) {
            ShadowBuild.setBrand(brand)
            val first = ask(PermissionModel(1000, R.string.permission_camera_correct_deny))
            first.findViewById<TextView>(R.id.tv_dialog_ok).performClick()
            first.answer(Manifest.permission.CAMERA, grant = false)
            // A first denial opens nothing further; only the callback hears of it.
            assertNull(shadowOf(first).nextStartedActivity)

            val again = ask(PermissionModel(1000, R.string.permission_camera_correct_deny))
            // A request that was denied before comes back with the open-settings label instead of
            // the confirm label.
            assertEquals(app.getString(R.string.goto_open), again.text(R.id.tv_dialog_ok))
            again.findViewById<TextView>(R.id.tv_dialog_ok).performClick()
            again.answer(Manifest.permission.CAMERA, grant = false)
            val settings = shadowOf(again).nextStartedActivity
            // The package may arrive as the data Uri's scheme-specific part (package:<id> gives
            // <id>) or as a packageName extra, so both forms are accepted.
            val pkg = settings.data?.schemeSpecificPart ?: settings.getStringExtra("packageName")
            assertEquals(brand, app.packageName, pkg)
            // Every brand except the last in the list must use the platform's application details
            // action. For that last brand any action passes, as long as the package matches.
            assertTrue(brand, settings.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS || brand == "meizu")
            // Both denials report onDenied with the same code, whether or not the settings page
            // was opened.
            assertEquals(listOf("denied 1000", "denied 1000"), heard)
            heard.clear()
            // the next brand starts from a first denial again
            app.getSharedPreferences("selbelio_preferences", 0).edit().clear().commit()
        }
    }
}

/*
 * Five tab fragments live under the bottom navigation, and application state is fed into
 * HomeViewModel. Tabs are created once, then hidden or shown by resource-name tags. The starting
 * tab comes from EXTRA_DEFAULT_TAB, but only on a fresh start. Sensor state from
 * DeviceStateManager and each GPS fix go to the view model, and fixes also drive lift detection
 * while recording. Location permission is asked for on each create; updates start after a grant
 * and are removed in onDestroy. The view model's effects are collected only while STARTED. The
 * pairing flag is reopened when a pairing sheet attaches, closed by pairingComplete, and read by
 * the sheet through PairingHost.
 */
package com.selbelio.skibuddy.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.compose.util.AvatarPickTask
import app.core.DeviceStateManager
import app.core.LiftDetector
import app.core.VoiceManager
import app.util2.ViewUtils
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.databinding.ActivityHomeBinding
import com.selbelio.skibuddy.databinding.DialogVersionUpdateBinding
import com.selbelio.skibuddy.network.model.Compatibility
import com.selbelio.skibuddy.network.model.VersionUpdateData
import com.selbelio.skibuddy.network.repository.VersionRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 首页容器：底部导航切换首页、AI魔镜、雪场地图、雪圈和我的五个页面
 */
@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity(), PairingHost {

    /**
     * Hilt fills voiceManager and versionRepository during super.onCreate, so they are usable from
     * then on.
     */
    @Inject
    lateinit var voiceManager: VoiceManager

    @Inject
    lateinit var versionRepository: VersionRepository

    /**
     * The view model is scoped to this activity, so it survives recreation.
     */
    private val homeViewModel: HomeViewModel by viewModels()
    private lateinit var binding: ActivityHomeBinding

    /**
     * Lift detection over the shared resort data; its debug lines go to the view model.
     */
    val liftDetector: LiftDetector by lazy {
        // The detector is built on first access and works in lifecycleScope, so its work ends with
        // the activity.
        LiftDetector(ViewUtils.getSkiResortRepository(), lifecycleScope, HomeActivityEventHandler(this, 1))
    }

    /**
     * This flag guards hideBottomNav and showBottomNav, so repeated calls do not restart the
     * animation.
     */
    private var isBottomNavHidden = false

    /**
     * True while a pairing sheet may keep searching; a completed pairing ends it until the next
     * sheet is attached.
     */
    private var isPairingFlow = true

    /**
     * A single listener instance lets onDestroy remove the same listener that was registered.
     */
    private val locationListener = LocationListenerCompat { location -> onLocationChanged(location) }

    fun getViewModel(): HomeViewModel = homeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.bottomNav.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            // Returning true marks the item as selected.
            true
        }
        // After a recreation the fragment manager has restored the tabs already.
        if (savedInstanceState == null) {
            // Setting selectedItemId fires the listener above, which adds the first tab. An
            // unknown or null extra selects the dashboard.
            selectTab(intent.getStringExtra(EXTRA_DEFAULT_TAB))
        }
        // Every newly attached pairing sheet reopens the pairing flow.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is SensorConnectionBottomSheet) isPairingFlow = true
        }

        // 传感器连接状态同步到视图模型
        DeviceStateManager.sharedState.observe(this, ObserverFunctionAdapter(HomeActivityEventHandler(this, 0)))
        lifecycleScope.launch { AwaitStartLauncher(this@HomeActivity).run() }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                homeViewModel.effects.collect { onHomeCommand(it) }
            }
        }
        lifecycleScope.launch { VersionCheckLambda(this@HomeActivity)(this) }

        // Runs on every create, so a later recreation also restarts location updates.
        requestLocationPermission()
    }

    override fun onDestroy() {
        // Stops GPS updates so no fixes are delivered after destruction.
        super.onDestroy()
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(locationListener)
    }

    private fun selectTab(tab: String?) {
        binding.bottomNav.selectedItemId = when (tab) {
            TAB_AI_MIRROR -> R.id.tab_ai_mirror
            TAB_SKI_MAP -> R.id.tab_ski_map
            TAB_SKI_CIRCLE -> R.id.tab_ski_circle
            TAB_PROFILE -> R.id.tab_profile
            else -> R.id.tab_dashboard
        }
    }

    /**
     * Tabs are added once and then only hidden and shown, so each page keeps its state.
     */
    private fun showTab(itemId: Int) {
        // The tag is the item's resource name, so R.id.tab_profile gives "tab_profile".
        val tag = resources.getResourceEntryName(itemId)
        val transaction = supportFragmentManager.beginTransaction()
        // Only fragments tagged "tab_" are hidden, so other fragments such as the pairing sheet
        // stay as they are.
        supportFragmentManager.fragments
            .filter { it.tag != tag && it.tag?.startsWith("tab_") == true }
            .forEach { transaction.hide(it) }
        val current = supportFragmentManager.findFragmentByTag(tag)
        if (current == null) {
            transaction.add(R.id.fragment_container, createTab(itemId), tag)
        } else {
            transaction.show(current)
        }
        transaction.commit()
        // Switching tabs always brings the navigation back.
        showBottomNav()
    }

    private fun createTab(itemId: Int): Fragment = when (itemId) {
        R.id.tab_ai_mirror -> AiMirrorFragment()
        R.id.tab_ski_map -> SkiResortFragment()
        R.id.tab_ski_circle -> SkiCircleFragment()
        R.id.tab_profile -> ProfileFragment()
        else -> DashboardFragment()
    }

    /**
     * Slides the bottom nav out; it is GONE once the slide ends.
     */
    fun hideBottomNav() {
        if (isBottomNavHidden) return
        isBottomNavHidden = true
        val container = binding.bottomNavContainer
        // Cancelling first drops a running slide, so the newest call wins.
        container.animate().cancel()
        // Moving the container down by its own height slides it fully below its resting place.
        container.animate()
            .translationY(container.height.toFloat())
            .setDuration(NAV_ANIMATION_MILLIS)
            .withEndAction(AvatarPickTask(container, 23))
            .start()
    }

    fun showBottomNav() {
        if (!isBottomNavHidden) return
        isBottomNavHidden = false
        val container = binding.bottomNavContainer
        // A cancelled animation does not run its end action, so a pending hide cannot set the bar
        // GONE after this show.
        container.animate().cancel()
        // The bar is made visible before it slides, so the slide-in can be seen.
        container.visibility = View.VISIBLE
        container.animate()
            .translationY(0f)
            .setDuration(NAV_ANIMATION_MILLIS)
            .start()
    }

    /** A sensor status after a lift ride is shown and spoken. */
    private fun onHomeCommand(command: HomeCommand) {
        when (command) {
            is AnnounceSensorStatusEvent -> {
                val text = getString(
                    when (command.status) {
                        SensorStatus.BOTH_DISCONNECTED -> R.string.home_sensor_both_disconnected
                        SensorStatus.LEFT_DISCONNECTED -> R.string.home_sensor_left_disconnected
                        SensorStatus.RIGHT_DISCONNECTED -> R.string.home_sensor_right_disconnected
                    }
                )
                // The same text is both toasted and spoken.
                Toast.makeText(this, text, Toast.LENGTH_LONG).show()
                voiceManager.speak(text)
            }
        }
    }

    /**
     * 版本提示：已是最新版本时不弹出，不兼容的版本只能更新
     */
    fun showVersionAlert(data: VersionUpdateData) {
        // Only an out-of-date but compatible version, or an incompatible one, reaches the dialog.
        if (data.compatibility != Compatibility.CompatibleNotLatest && data.compatibility != Compatibility.Incompatible) {
            return
        }
        val dialogBinding = DialogVersionUpdateBinding.inflate(layoutInflater)
        dialogBinding.tvVersionMessage.text = data.message
        val builder = AlertDialog.Builder(this)
            .setTitle(getString(R.string.home_version_title, data.latest))
            .setView(dialogBinding.root)
            .setCancelable(false)
        // Only a compatible version gets a "later" button. Together with setCancelable(false), an
        // incompatible version leaves the update action as the only way forward.
        if (data.compatibility == Compatibility.CompatibleNotLatest) {
            builder.setNegativeButton(R.string.home_version_later, DismissDialogListener(0))
        }
        val dialog = builder.create()
        // The update action is a custom view rather than a dialog button, so onVersionUpdateClick
        // decides whether the dialog closes.
        dialogBinding.tvVersionUpdate.setOnClickListener(HomeClickListener(this, data, dialog, 0))
        dialog.show()
    }

    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * 位置用于雪场识别和缆车检测；拒绝说明则退出首页
     */
    private fun requestLocationPermission() {
        // When permission is already held, updates start without any dialog.
        if (hasLocationPermission()) {
            startLocationUpdates()
            return
        }
        // An explanation comes before the system prompt. Confirming requests the permissions, and
        // refusing finishes the activity.
        AlertDialog.Builder(this)
            .setTitle(R.string.friendly_prompt)
            .setMessage(R.string.permission_hint_location_first)
            .setCancelable(false)
            .setPositiveButton(R.string.goto_sure, HomeActivityDialogListener(this, 0))
            .setNegativeButton(R.string.home_exit, HomeActivityDialogListener(this, 1))
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the location request code with fine location granted starts updates. A denial
        // leaves no updates and no new prompt.
        if (requestCode == REQUEST_LOCATION_PERMISSION && hasLocationPermission()) {
            startLocationUpdates()
        }
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        try {
            // GPS fixes are requested every 1000 ms with a minimum distance of 0. A failure such
            // as a missing provider is only logged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL_MILLIS, 0f, locationListener)
        } catch (e: Exception) {
            ViewUtils.logError(TAG, "请求位置更新失败", e)
        }
    }

    private fun onLocationChanged(location: Location) {
        // Every fix reaches the view model, whether or not recording is on.
        homeViewModel.dispatch(LocationUpdated(location))
        // 缆车检测只在记录中进行：检测到缆车会结束当前分段
        if (DeviceStateManager.isRecording()) {
            lifecycleScope.launch { processLocationLiftDetection(this@HomeActivity, location) }
        }
    }

    override fun pairingComplete(done: Boolean) {
        // A completed pairing (done true) closes the flow, and false keeps it open.
        isPairingFlow = !done
    }

    override fun getPairingFlow(): Boolean = isPairingFlow

    companion object {
        private const val TAG = "HomeActivity"
        const val EXTRA_DEFAULT_TAB = "default_tab"
        const val TAB_DASHBOARD = "dashboard"
        const val TAB_AI_MIRROR = "ai_mirror"
        const val TAB_SKI_MAP = "ski_map"
        const val TAB_SKI_CIRCLE = "ski_circle"
        const val TAB_PROFILE = "profile"
        /**
         * This code links the request in onLocationPermissionConfirm to the check in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_LOCATION_PERMISSION = 1005
        private const val LOCATION_INTERVAL_MILLIS = 1000L
        private const val NAV_ANIMATION_MILLIS = 200L

        /** End of the hide animation. */
        @JvmStatic
        fun hideLayout(layout: ConstraintLayout) {
            layout.visibility = View.GONE
        }

        /**
         * Opens the download page; only an incompatible version keeps the alert up.
         */
        @JvmStatic
        fun onVersionUpdateClick(activity: HomeActivity, data: VersionUpdateData, dialog: AlertDialog, view: View) {
            // A compatible version closes the dialog after opening the link; an incompatible one
            // leaves it on screen.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.apkDownloadUrl)))
            if (data.compatibility != Compatibility.Incompatible) {
                dialog.dismiss()
            }
        }

        @JvmStatic
        fun handleDialogClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        @JvmStatic
        fun onLocationPermissionConfirm(activity: HomeActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // Fine and coarse location are both requested, but only fine location is checked
            // before starting updates.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_LOCATION_PERMISSION
            )
        }

        @JvmStatic
        fun onFinishDialogClick(activity: HomeActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // Refusing location ends the home screen.
            activity.finish()
        }
    }
}

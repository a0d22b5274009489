package bluetooth

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 蓝牙初始化：权限检查与申请，获取蓝牙适配器
 */
object BluetoothInitHelper {
    // Same code as the Bluetooth entry of the permission dialogs
    const val REQUEST_CODE_BLUETOOTH = 1008

    /**
     * Volatile, so an adapter set on one thread is seen by readers on other threads.
     */
    @Volatile
    var adapter: BluetoothAdapter? = null
        private set

    /**
     * Android 12 and later need the scan and connect permissions; earlier versions need fine
     * location to scan.
     */
    fun requiredPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // No location permission is requested on Android 12 and later.
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    /**
     * True only when every required permission is granted.
     */
    fun isReady(context: Context): Boolean = requiredPermissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity, requiredPermissions(), REQUEST_CODE_BLUETOOTH)
    }

    /**
     * Throws when the device has no Bluetooth.
     */
    fun initialize(context: Context): BluetoothAdapter {
        // A null manager or adapter ends in the exception below.
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val bluetoothAdapter = manager?.adapter ?: throw IllegalStateException("设备不支持蓝牙")
        adapter = bluetoothAdapter
        return bluetoothAdapter
    }

    fun resetManager(context: Context) {
        // context is unused; only the cached adapter is dropped, and initialize fetches it again.
        adapter = null
    }
}

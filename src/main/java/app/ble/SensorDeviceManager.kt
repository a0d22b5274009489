package app.ble

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the sensors the service has connected, keyed by Bluetooth name (e.g. "Box1L"), so
 * their register values (versions, battery) can be read after connecting.
 */
class SensorDeviceManager private constructor() {
    /**
     * Concurrent map, so puts and gets from different threads need no outer lock.
     */
    private val devices = ConcurrentHashMap<String, SensorDevice>()

    fun putDevice(name: String, device: SensorDevice) {
        // A second put under the same name replaces the earlier device.
        devices[name] = device
    }

    /**
     * A name never connected gives an empty, unconnected SensorDevice, whose values all read 0.0.
     */
    fun getDevice(name: String): SensorDevice = devices[name] ?: SensorDevice(name, null)

    fun clear() {
        devices.clear()
    }

    companion object {
        @Volatile
        private var instance: SensorDeviceManager? = null

        @JvmStatic
        fun getInstance(): SensorDeviceManager =
            instance ?: synchronized(this) {
                // The second check inside the lock means only one manager is ever created.
                instance ?: SensorDeviceManager().also { instance = it }
            }
    }
}

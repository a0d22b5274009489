/*
 * Holds the state of one BLE sensor: its GATT link and write characteristic, the flags that drive
 * the polling loop, and a map of named readings. Outgoing frames go through writeData, which
 * starts one thread per frame. disconnect drops the link and clears the flags those threads check.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class SensorDevice {
    /**
     * Concurrent map from a reading's name to a Double, shared by putValue and getValue across
     * threads.
     */
    public final ConcurrentHashMap values = new ConcurrentHashMap();
    public final String address;
    public final BluetoothDevice device;
    public final SensorDeviceManager manager = SensorDeviceManager.getInstance();
    public Context context;
    public Thread readThread;

    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;

    /**
     * Combines two bytes little-endian into a signed 16-bit value. For example, low 0x34 and high
     * 0x12 give 4660, and 0xFF, 0xFF give -1. The low byte is masked so its sign does not spill
     * into the high bits.
     */
    public static short bytesToShort(byte low, byte high) {
        return (short) ((high << 8) | (low & 255));
    }

    public final GattCallback callback = new GattCallback(this);
    public ArrayList queue =  new ArrayList<byte[]>();
    public boolean sending = false;

    public boolean reading = false;

    public SensorDevice(String address, BluetoothDevice device) {
        this.address = address;
        this.device = device;
    }

    /**
     * Because characteristic is nulled in finally, pending WriteTasks and the polling loop skip
     * their writes even if gatt.disconnect throws. gatt itself is kept.
     */
    public final void disconnect() {
        try {
            BluetoothGatt bluetoothGatt = this.gatt;
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                this.sending = false;
            }
            this.reading = false;
        } catch (Exception e) {
            Log.e("", this.address + "", e);
        } finally {
            this.sending = false;
            this.characteristic = null;
        }
    }

    public final void putValue(String name, double value) {
        values.put(name, value);
    }

    public final void writeData(byte[] data, boolean save) {
        new Thread(new WriteTask(0, this, save, data)).start();
    }

    /**
     * A name that was never stored reads as 0.0, not null.
     */
    public final Double getValue(String name) {
        return (Double) values.getOrDefault(name, 0.0);
    }
}

/*
 * Runs one of several small jobs picked by an action code against an untyped target. Action 0 is
 * the polling loop for a SensorDevice, action 1 sends a fixed follow-up frame after a WriteTask
 * whose save flag was set, and action 5 opens a toolbar's overflow menu. Any unlisted code does
 * nothing.
 */
package app.ble;

import android.os.SystemClock;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import app.util.AppHelpers;

public final class DeviceLoopTask implements Runnable {
    public final int action;
    public final Object target;

    public DeviceLoopTask(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The real type of target depends on the action, so an action paired with the wrong object
        // fails with ClassCastException at the cast.
        switch (this.action) {
            case 0:
                SensorDevice device = (SensorDevice) this.target;
                Log.d("", "ReadDataTh0" + String.valueOf(device.sending));
                try {
                    // The reading flag is checked only at the top of each pass, so after
                    // disconnect clears it, a pass already running (up to 2000 ms, four 500 ms
                    // sleeps) still finishes.
                    while (device.reading) {
                        Log.d("", "ReadDataTh1");
                        // Without a live link a pass only sleeps, so polling picks up again on its
                        // own once gatt and characteristic are set again.
                        if (device.gatt != null && device.characteristic != null) {
                            Log.d("", "ReadDataTh2");
                            // Each writeData call starts its own thread and is not waited on; only
                            // the 500 ms sleeps space the four requests apart.
                            device.writeData(new byte[]{(byte) 0xFF, (byte) 0xAA, 0x27, GattCallback.REG_MAGNETIC, 0x00}, false);
                            Thread.sleep(500L);
                            device.writeData(new byte[]{(byte) 0xFF, (byte) 0xAA, 0x27, GattCallback.REG_QUATERNION, 0x00}, false);
                            Thread.sleep(500L);
                            device.writeData(new byte[]{(byte) 0xFF, (byte) 0xAA, 0x27, GattCallback.REG_BATTERY, 0x00}, false);
                            Thread.sleep(500L);
                            device.writeData(new byte[]{(byte) 0xFF, (byte) 0xAA, 0x27, GattCallback.REG_VERSION, 0x00}, false);
                        }
                        Thread.sleep(500L);
                    }
                } catch (InterruptedException e) {
                    // An interrupt during a sleep ends the loop here but leaves the reading flag
                    // as it was.
                    Log.i("", "ReadDataTh thread interrupted: " + e.getMessage());
                } catch (Exception e) {
                    Log.e("", "ReadDataTh \u8bfb\u53d6\u6570\u636e\u51fa\u9519", e);
                } finally {
                    Log.d("", "ReadDataTh thread exiting");
                }
                return;
            case 1:
                WriteTask writeTask = (WriteTask) this.target;
                // a disconnect in the 100 ms before the save clears the link
                if (((SensorDevice) writeTask.target).gatt == null || ((SensorDevice) writeTask.target).characteristic == null) {
                    return;
                }
                ((SensorDevice) writeTask.target).characteristic.setValue(new byte[]{(byte) 0xFF, (byte) 0xAA, 0x00, 0x00, 0x00});
                SensorDevice sensorDevice = (SensorDevice) writeTask.target;
                // The write runs synchronously on the main thread, where WriteTask posted it, and
                // a false result is not logged or retried.
                if (sensorDevice.gatt.writeCharacteristic(sensorDevice.characteristic)) {
                    Log.i("", "Successfully sent and saved");
                }
                return;
            case 5:
                ((Toolbar) this.target).showOverflowMenu();
                return;
            case 11:
                AppHelpers.throwIfNotNull(this.target);
                SystemClock.uptimeMillis();
                throw null;
            default:
                return;
        }
    }
}

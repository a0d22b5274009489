/*
 * Receives boolean connection states from a Kotlin flow and shows them on one side of a device
 * status view. When connected, it shows that side's device icon drawable and battery indicator and
 * hides the disconnected marker. When disconnected, it swaps the icon to its disconnected
 * drawable, hides the battery and shows the marker. Each collector is bound to one side and one
 * controller when it is built. emit unboxes the flow value and passes it to onConnectionChanged,
 * which always calls the controller's static updateConnectionState after changing the views.
 */
package app.core;

import android.widget.ImageView;

import com.selbelio.skibuddy.R;
import com.selbelio.skibuddy.ui.views.BatteryIndicatorView;
import com.selbelio.skibuddy.ui.views.DeviceStatusView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.ui.ViewVisibility;

import com.selbelio.skibuddy.databinding.DeviceStatusBinding;

public final class DeviceStateCollector implements FlowCollector {
    // 0 for the left device, anything else for the right device
    public final int side;
    /**
     * Controller whose deviceStatusView is updated; it is also passed to updateConnectionState
     * after every change, on either side.
     */
    public final DeviceStatusController controller;

    public DeviceStateCollector(DeviceStatusController controller, int side) {
        this.side = side;
        this.controller = controller;
    }

    /**
     * Runs synchronously and always returns Unit.INSTANCE, so collection never suspends here and
     * the continuation is not used.
     */
    public final Object onConnectionChanged(boolean connected, Continuation continuation) {
        ImageView imageView;
        BatteryIndicatorView batteryIndicatorView;
        ImageView imageView2;
        int i = this.side;
        DeviceStatusController deviceStatusController = this.controller;
        // Side 0 updates the left-hand views; every other value, such as 1 or -1, falls to default
        // and updates the right-hand views.
        switch (i) {
            case 0:
                DeviceStatusView deviceStatusView = deviceStatusController.deviceStatusView;
                if (connected) {
                    DeviceStatusBinding deviceStatusBinding = deviceStatusView.binding;
                    // Each view is read again from the binding and skipped if the binding or that
                    // view is null, so a null binding only means this update is dropped, not an
                    // exception.
                    if (!(deviceStatusBinding == null || (imageView = deviceStatusBinding.leftDeviceIcon) == null)) {
                        imageView.setImageResource(R.drawable.ic_device_left);
                    }
                    DeviceStatusBinding deviceStatusBinding2 = deviceStatusView.binding;
                    if (!(deviceStatusBinding2 == null || (batteryIndicatorView = deviceStatusBinding2.leftBattery) == null)) {
                        ViewVisibility.showView(batteryIndicatorView);
                    }
                    DeviceStatusBinding deviceStatusBinding3 = deviceStatusView.binding;
                    if (!(deviceStatusBinding3 == null || (imageView2 = deviceStatusBinding3.leftDisconnectedIcon) == null)) {
                        ViewVisibility.hideView(imageView2);
                    }
                } else {
                    // When disconnected, the device icon stays visible but switches drawable,
                    // while the battery indicator is hidden and the separate disconnected icon is
                    // shown.
                    DeviceStatusBinding deviceStatusBinding4 = deviceStatusView.binding;
                    if (!(deviceStatusBinding4 == null || (imageView2 = deviceStatusBinding4.leftDeviceIcon) == null)) {
                        imageView2.setImageResource(R.drawable.ic_device_left_disconnected);
                    }
                    DeviceStatusBinding deviceStatusBinding5 = deviceStatusView.binding;
                    if (!(deviceStatusBinding5 == null || (batteryIndicatorView = deviceStatusBinding5.leftBattery) == null)) {
                        ViewVisibility.hideView(batteryIndicatorView);
                    }
                    DeviceStatusBinding deviceStatusBinding6 = deviceStatusView.binding;
                    if (!(deviceStatusBinding6 == null || (imageView = deviceStatusBinding6.leftDisconnectedIcon) == null)) {
                        ViewVisibility.showView(imageView);
                    }
                }
                // Called on both the connected and the disconnected path, only after all three
                // views for this side have been changed.
                DeviceStatusController.updateConnectionState(deviceStatusController);
                return Unit.INSTANCE;

            default:
                DeviceStatusView deviceStatusView2 = deviceStatusController.deviceStatusView;
                if (connected) {
                    DeviceStatusBinding deviceStatusBinding7 = deviceStatusView2.binding;
                    if (!(deviceStatusBinding7 == null || (imageView = deviceStatusBinding7.rightDeviceIcon) == null)) {
                        imageView.setImageResource(R.drawable.ic_device_right);
                    }
                    DeviceStatusBinding deviceStatusBinding8 = deviceStatusView2.binding;
                    if (!(deviceStatusBinding8 == null || (batteryIndicatorView = deviceStatusBinding8.rightBattery) == null)) {
                        ViewVisibility.showView(batteryIndicatorView);
                    }
                    DeviceStatusBinding deviceStatusBinding9 = deviceStatusView2.binding;
                    if (!(deviceStatusBinding9 == null || (imageView2 = deviceStatusBinding9.rightDisconnectedIcon) == null)) {
                        ViewVisibility.hideView(imageView2);
                    }
                } else {
                    DeviceStatusBinding deviceStatusBinding10 = deviceStatusView2.binding;
                    if (!(deviceStatusBinding10 == null || (imageView2 = deviceStatusBinding10.rightDeviceIcon) == null)) {
                        imageView2.setImageResource(R.drawable.ic_device_right_disconnected);
                    }
                    DeviceStatusBinding deviceStatusBinding11 = deviceStatusView2.binding;
                    if (!(deviceStatusBinding11 == null || (batteryIndicatorView = deviceStatusBinding11.rightBattery) == null)) {
                        ViewVisibility.hideView(batteryIndicatorView);
                    }
                    DeviceStatusBinding deviceStatusBinding12 = deviceStatusView2.binding;
                    if (!(deviceStatusBinding12 == null || (imageView = deviceStatusBinding12.rightDisconnectedIcon) == null)) {
                        ViewVisibility.showView(imageView);
                    }
                }
                DeviceStatusController.updateConnectionState(deviceStatusController);
                return Unit.INSTANCE;
        }
    }

    /**
     * The flow must emit Booleans: any other type throws ClassCastException, and a null value
     * throws NullPointerException when unboxed.
     */
    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Both branches make the same call, because the side is checked again inside
        // onConnectionChanged.
        switch (this.side) {
            case 0:
                return onConnectionChanged(((Boolean) value).booleanValue(), continuation);
            default:
                return onConnectionChanged(((Boolean) value).booleanValue(), continuation);
        }
    }
}

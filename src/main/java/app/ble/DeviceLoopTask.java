package app.ble;

import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.q0_2;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.t1_2;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.widget.a_2;
import androidx.core.widget.h_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.i0_2;
import androidx.viewpager.widget.ViewPager;

import app.util.AppHelpers;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import drag.SideSheetDragHelper;

import drawable.SpinnerDrawable;

import drawer.DrawerLayoutParams;
import drawer.DrawerState;

import menu.MenuBuilder;

import sheet.SideSheetHider;

public final class DeviceLoopTask implements Runnable {
    public final int action;
    public final Object target;

    public DeviceLoopTask(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                SensorDevice device = (SensorDevice) this.target;
                Log.d("", "ReadDataTh0" + String.valueOf(device.sending));
                try {
                    while (device.reading) {
                        Log.d("", "ReadDataTh1");
                        if (device.gatt != null || device.characteristic != null) {
                            Log.d("", "ReadDataTh2");
                            device.writeData(new byte[]{}, false);
                            Thread.sleep(500L);
                            device.writeData(new byte[]{}, false);
                            Thread.sleep(500L);
                            device.writeData(new byte[]{}, false);
                            Thread.sleep(500L);
                            device.writeData(new byte[]{}, false);
                        }
                        Thread.sleep(500L);
                    }
                } catch (InterruptedException e) {
                    Log.i("", "ReadDataTh thread interrupted: " + e.getMessage());
                } catch (Exception e) {
                    Log.e("", "ReadDataTh \u8bfb\u53d6\u6570\u636e\u51fa\u9519", e);
                } finally {
                    Log.d("", "ReadDataTh thread exiting");
                }
                return;
            case 1:
                WriteTask writeTask = (WriteTask) this.target;
                ((SensorDevice) writeTask.target).characteristic.setValue(new byte[]{});
                SensorDevice sensorDevice = (SensorDevice) writeTask.target;
                if (sensorDevice.gatt.writeCharacteristic(sensorDevice.characteristic)) {
                    Log.i("", "Successfully sent and saved");
                }
                return;
            case 2:
                q0_2 actionBar = (q0_2) this.target;
                Window.Callback callback = actionBar.b;
                Menu menu = actionBar.t();
                MenuBuilder menuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (menuBuilder != null) {
                    menuBuilder.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingItemsChanged();
                    }
                }
            case 3:
                SpinnerDrawable spinner = (SpinnerDrawable) this.target;
                spinner.animate(true);
                spinner.invalidateSelf();
                return;
            case 4:
                t1_2 targetView = (t1_2) this.target;
                targetView.l = null;
                targetView.drawableStateChanged();
                return;
            case 5:
                ((Toolbar) this.target).w();
                return;
            case 6:
                Carousel carousel = (Carousel) this.target;
                MotionLayout motionLayout = carousel.p;
                motionLayout.setProgress(0.0f);
                throw null;
            case 7:
                ((MotionLayout) this.target).A0.a();
                return;
            case 8:
                h_2 scrollHelper = (h_2) this.target;
                if (scrollHelper.o) {
                    if (scrollHelper.m) {
                        scrollHelper.m = false;
                        a_2 scroller = scrollHelper.a;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.e = currentAnimationTimeMillis;
                        scroller.g = -1L;
                        scroller.f = currentAnimationTimeMillis;
                        scroller.h = 0.5f;
                    }
                    if (scrollHelper.a.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollHelper.a.g + scrollHelper.a.i || !scrollHelper.f()) {
                        scrollHelper.o = false;
                        return;
                    }
                    if (scrollHelper.n) {
                        scrollHelper.n = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        scrollHelper.c.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    a_2 activeScroller = scrollHelper.a;
                    if (activeScroller.f != 0) {
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float value = activeScroller.a(now);
                        long elapsed = now - activeScroller.f;
                        activeScroller.f = now;
                        scrollHelper.q.scrollListBy((int) (elapsed * (value * 4.0f + -4.0f * value * value) * activeScroller.d));
                        scrollHelper.c.postOnAnimation(this);
                        return;
                    }
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                return;
            case 9:
                ((SideSheetDragHelper) this.target).setDragState(0);
                return;
            case 10:
                DrawerState drawerState = (DrawerState) this.target;
                int edgeSize = drawerState.dragHelper.mEdgeSize;
                boolean leftGravity = drawerState.mode == 3;
                DrawerLayout drawerLayout = drawerState.drawerLayout;
                View drawer;
                int targetLeft;
                if (leftGravity) {
                    drawer = drawerLayout.e(3);
                    targetLeft = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
                } else {
                    drawer = drawerLayout.e(5);
                    targetLeft = drawerLayout.getWidth() - edgeSize;
                }
                if (drawer != null && (leftGravity && drawer.getLeft() < targetLeft || !leftGravity && drawer.getLeft() > targetLeft)
                        && drawerLayout.h(drawer) == 0) {
                    DrawerLayoutParams layoutParams = (DrawerLayoutParams) drawer.getLayoutParams();
                    drawerState.dragHelper.settleCapturedViewAt(drawer, targetLeft, drawer.getTop());
                    layoutParams.isPeeking = true;
                    drawerLayout.invalidate();
                    int otherGravity = drawerState.mode == 3 ? 5 : 3;
                    View otherDrawer = drawerState.drawerLayout.e(otherGravity);
                    if (otherDrawer != null) {
                        drawerState.drawerLayout.c(otherDrawer, true);
                    }
                    if (!drawerLayout.r) {
                        long downTime = SystemClock.uptimeMillis();
                        MotionEvent cancelTouch = MotionEvent.obtain(downTime, downTime, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(cancelTouch);
                        }
                        cancelTouch.recycle();
                        drawerLayout.r = true;
                    }
                }
                return;
            case 11:
                AppHelpers.throwIfNotNull(this.target);
                SystemClock.uptimeMillis();
                throw null;
            case 12:
                Object pendingValue;
                i0_2 liveData = (i0_2) this.target;
                synchronized (liveData.a) {
                    pendingValue = liveData.f;
                    liveData.f = i0_2.k;
                }
                ((i0_2) this.target).f(pendingValue);
                return;
            case 13:
                ((ViewPager) this.target).setScrollState(0);
                return;
            case 14:
                SideSheetHider sideSheetHider = (SideSheetHider) this.target;
                sideSheetHider.pending = false;
                SideSheetDragHelper sideSheetDragHelper = ((BottomSheetBehavior) sideSheetHider.sheet).M;
                if (sideSheetDragHelper != null && sideSheetDragHelper.continueSettling()) {
                    sideSheetHider.hide(sideSheetHider.targetState);
                    return;
                }
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sideSheetHider.sheet;
                if (bottomSheetBehavior.L == 2) {
                    bottomSheetBehavior.L(sideSheetHider.targetState);
                    return;
                }
                return;
            default:
                View view = ((TextInputLayout) this.target).c.g;
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
        }
    }
}

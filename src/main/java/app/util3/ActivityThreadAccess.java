/*
 * Looks up the hidden android.app.ActivityThread class once, by reflection, when this class loads,
 * and stores null if the lookup throws. It then gets the current ActivityThread object through
 * that class's static currentActivityThread method. getCurrentActivityThread is synchronized. It
 * returns null when the class is missing, and also when any reflective step throws, in which case
 * it prints the stack trace first.
 */
package app.util3;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Method;

public abstract class ActivityThreadAccess {
    public static final Class<?> activityThreadClass;
    public static Application application;

    static {
        Class<?> cls;
        try {
            cls = Class.forName("android.app.ActivityThread");
        } catch (Throwable th) {
            cls = null;
        }
        activityThreadClass = cls;
    }

    public static synchronized Object getCurrentActivityThread() {
        Object invoke;
        try {
            Class cls = activityThreadClass;
            if (cls == null) {
                return null;
            }
            Method declaredMethod = cls.getMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Thread thread = Thread.currentThread();
            thread.getId();
            Looper mainLooper = Looper.getMainLooper();
            Thread thread2 = mainLooper.getThread();
            thread2.getId();
            invoke = declaredMethod.invoke(null);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
        return invoke;
    }
}

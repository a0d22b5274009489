/*
 * Keeps the application Context in a static field set through setAppContext, and works out the
 * version name only once, on the first getVersionName call, through a Kotlin lazy.
 */
package app.core;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class AppContextHolder {
    public static Context appContext;
    public static final Lazy versionNameLazy = LazyKt.lazy(AppVersionLambda.Companion.getVersionNameFunction());

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * The app's version name, or "Unknown".
     */
    public static String getVersionName() {
        return (String) versionNameLazy.getValue();
    }
}

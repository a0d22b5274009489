/*
 * Shares one cached thread pool, which creates threads on demand and reuses idle ones.
 */
package app.util3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}

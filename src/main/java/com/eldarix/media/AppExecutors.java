/*
 * Two fixed pools of three threads keep disk and network work apart, so slow network calls never
 * hold up file work; extra tasks wait in each pool's queue.
 */
package com.eldarix.media;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {

    private static final ExecutorService DB_IO = Executors.newFixedThreadPool(3);
    private static final ExecutorService NETWORK_IO = Executors.newFixedThreadPool(3);

    /** Disk work: file copies, media queries, wave extraction. */
    public static void runDbIO(Runnable runnable) {
        DB_IO.execute(runnable);
    }

    /** Network calls, run synchronously inside the runnable. */
    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}

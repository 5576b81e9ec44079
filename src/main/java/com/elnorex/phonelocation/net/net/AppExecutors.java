/*
 * One static cached thread pool; runNetworkIO hands each Runnable to it, reusing idle threads and
 * creating new ones when all are busy.
 */
package com.elnorex.phonelocation.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor for network calls.
 */
public class AppExecutors {
    private static final ExecutorService NETWORK_IO = Executors.newCachedThreadPool();

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}

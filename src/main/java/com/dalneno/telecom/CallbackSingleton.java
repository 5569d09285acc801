package com.dalneno.telecom;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the HTTP client's worker threads, the ones its callbacks run on.
 */
public enum CallbackSingleton implements ThreadFactory {
    INSTANCE;

    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "http-worker-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}

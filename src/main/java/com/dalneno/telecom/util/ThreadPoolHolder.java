/*
 * Shares one thread pool for background tasks through execute.
 */
package com.dalneno.telecom.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHolder {
    /**
     * A SynchronousQueue holds no tasks, so at most three run at once and a fourth submitted while
     * all are busy is rejected; threads above the two core ones end after 60 idle seconds.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(2, 3, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void execute(Runnable r) {
        executor.execute(r);
    }
}

/*
 * Builds thread pools whose threads are daemons, so a pending task does not keep the JVM running
 * after the other threads end.
 */
package com.daltevex.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConcurrentUtils {

    /**
     * @return an executor whose threads are daemons named {@code name}
     */
    public static ExecutorService newFixedThreadPool(final String name, int corePoolSize, int maximumPoolSize) {
        // Idle threads beyond corePoolSize end after 60 seconds, and queued tasks wait in an
        // unbounded queue.
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Every thread of one pool gets the same name.
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}

/*
 * Lazily creates one cached thread pool on first call and returns it afterwards; synchronized so
 * concurrent first callers can't create two pools.
 */
package com.u8.control;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One executor shared by every request.
 */
public class ThreadLoopUtils {
    private static ExecutorService requestExecutorService;

    public static synchronized ExecutorService getRequstExecutorService() {
        if (requestExecutorService == null) {
            requestExecutorService = Executors.newCachedThreadPool();
        }
        return requestExecutorService;
    }
}

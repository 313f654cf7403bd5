/*
 * Creates one fixed pool of five threads on first use; the method is synchronized so that racing
 * first callers share the same pool.
 */
package com.vallania.store.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：网络请求都在这里执行
 */
public class ThreadManager {
    private static ExecutorService threadPool;

    public static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(5);
        }
        return threadPool;
    }
}

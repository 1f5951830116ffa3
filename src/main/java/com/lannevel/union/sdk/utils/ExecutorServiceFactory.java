/*
 * Hands out one cached thread pool per number, creating it on the first request and returning the
 * same pool afterwards. The method is synchronized, so two callers asking for a new number at once
 * still share a single pool.
 */
package com.lannevel.union.sdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按编号共用的线程池；线程按需新建，等待 CyclicBarrier 的任务不会挡住后来的任务
 */
public final class ExecutorServiceFactory {
    private static final Map<Integer, ExecutorService> POOLS = new HashMap<>();

    public static synchronized ExecutorService getThreadPool(int number) {
        ExecutorService pool = POOLS.get(number);
        if (pool == null) {
            pool = Executors.newCachedThreadPool();
            POOLS.put(number, pool);
        }
        return pool;
    }
}

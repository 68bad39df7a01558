/*
 * Shared pair of single-thread executors, each running its tasks one at a time in submission
 * order. Tests wait for pending work by submitting an empty task and calling get().
 */
package app.optional.location;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定位模块的线程：work 处理本地任务，network 执行请求
 */
public final class LocationExecutors {
    private static final LocationExecutors instance = new LocationExecutors();

    public final ExecutorService workExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();

    public static LocationExecutors getInstance() {
        return instance;
    }
}

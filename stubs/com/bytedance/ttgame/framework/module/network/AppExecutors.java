/* Stand-in for the framework's executors: the main-thread executor that results are posted to. */
package com.bytedance.ttgame.framework.module.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor mainThread() {
        return mainThread;
    }
}

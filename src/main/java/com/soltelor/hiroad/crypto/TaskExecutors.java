package com.soltelor.hiroad.crypto;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's one pool for work off the main thread.
 */
public class TaskExecutors {

    private static final TaskExecutors instance = new TaskExecutors();

    private final Executor executor = Executors.newCachedThreadPool();

    public static TaskExecutors getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}

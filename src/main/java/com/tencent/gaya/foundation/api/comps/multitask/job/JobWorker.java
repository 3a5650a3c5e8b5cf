package com.tencent.gaya.foundation.api.comps.multitask.job;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A thread that runs the jobs posted to it one after another, in order.
 */
public class JobWorker {
    public enum Type {
        Scheduled
    }

    private final ExecutorService executor;

    public JobWorker(Type type) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "gaya-" + type.name());
            t.setDaemon(true);
            return t;
        });
    }

    public void post(Runnable job) {
        executor.execute(job);
    }
}

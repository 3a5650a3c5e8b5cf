/*
 * Wraps runnables as Jobs and hands out one JobWorker per type, created on first request and
 * cached in an EnumMap. Repeated get calls with the same type return the same worker, so jobs
 * posted through it share its thread.
 */
package com.tencent.gaya.foundation.api.comps.multitask;

import com.tencent.gaya.foundation.api.comps.multitask.job.JobWorker;

import java.util.EnumMap;
import java.util.Map;

/**
 * An SDK's jobs and the workers that run them: {@code newJob(r).postTo(get(Type.Scheduled))}.
 */
public class SDKJobs {
    private final Map<JobWorker.Type, JobWorker> workers = new EnumMap<>(JobWorker.Type.class);

    public Job newJob(Runnable runnable) {
        return new Job(runnable);
    }

    /**
     * Synchronized so that two threads asking for the same type at once cannot each create and
     * store a worker.
     */
    public synchronized JobWorker get(JobWorker.Type type) {
        JobWorker worker = workers.get(type);
        if (worker == null) {
            worker = new JobWorker(type);
            workers.put(type, worker);
        }
        return worker;
    }

    public static class Job {
        private final Runnable runnable;

        Job(Runnable runnable) {
            this.runnable = runnable;
        }

        /**
         * Each call posts the same runnable again, so posting one Job twice runs it twice.
         */
        public void postTo(JobWorker worker) {
            worker.post(runnable);
        }
    }
}

package com.library.util;

import java.util.concurrent.CancellationException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import c.d.g_2;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.b2;
import kotlinx.coroutines.q;

public final class LifecycleJob {

    public static final LifecycleJob instance = new LifecycleJob();
    private LifecycleJob() {}

    // One job per lifecycle owner, cancelled when that owner is destroyed.
    private static g_2<String, Job> jobs = null;

    /**
     * Synchronized so two callers with the same owner cannot both create a job and register a
     * second observer.
     */
    synchronized
    public final Job getJobForLifecycle(final LifecycleOwner lifecycleOwner) {
        // The map is created lazily on the first call.
        final g_2<String, Job> jobs = LifecycleJob.jobs == null ? (LifecycleJob.jobs = new g_2<String, Job>()) : LifecycleJob.jobs;
        final String key = LifecycleKeys.keyOf(lifecycleOwner);
        Job job = jobs.get(key);
        // Only the first request for a key creates a job and an observer; later requests get that
        // same job.
        if (job == null) {
            final q completableJob = b2.b(null, 1, null);
            job = completableJob;
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                final public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                    // Other lifecycle events leave the job active.
                    if (event == Lifecycle.Event.ON_DESTROY)
                        completableJob.cancel((CancellationException) null);
                }
            });
            jobs.put(key, job);
        }
        return job;
    }
}

package com.library.util;

import java.util.concurrent.CancellationException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.collection.SimpleArrayMap;

import app.util.IdentityKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

public final class LifecycleJob {

    public static final LifecycleJob instance = new LifecycleJob();
    private LifecycleJob() {}

    // One job per lifecycle owner, cancelled when that owner is destroyed.
    private static SimpleArrayMap<String, Job> jobs = null;

    /**
     * Synchronized so two callers with the same owner cannot both create a job and register a
     * second observer.
     */
    synchronized
    public final Job getJobForLifecycle(final LifecycleOwner lifecycleOwner) {
        // The map is created lazily on the first call.
        final SimpleArrayMap<String, Job> jobs = LifecycleJob.jobs == null ? (LifecycleJob.jobs = new SimpleArrayMap<String, Job>()) : LifecycleJob.jobs;
        final String key = IdentityKt.identityKey(lifecycleOwner);
        Job job = jobs.get(key);
        // Only the first request for a key creates a job and an observer; later requests get that
        // same job.
        if (job == null) {
            final CompletableJob completableJob = JobKt.Job(null);
            job = completableJob;
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                final public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                    // Other lifecycle events leave the job active. The entry goes with its owner,
                    // so a later owner with the same key gets a new job.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        completableJob.cancel((CancellationException) null);
                        synchronized (LifecycleJob.this) {
                            jobs.remove(key);
                        }
                    }
                }
            });
            jobs.put(key, job);
        }
        return job;
    }
}

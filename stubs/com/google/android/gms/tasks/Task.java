/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks), which no registry here
 * serves: only the members the app calls. The stand-ins hand out tasks that have already
 * succeeded, so a listener runs at once with the result.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // Calls back at once here; Play services calls back later on the main thread.
        listener.onComplete(this);
        return this;
    }
}

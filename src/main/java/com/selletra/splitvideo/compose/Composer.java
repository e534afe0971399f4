/*
 * Holds only the listener a cut reports to: progress fractions while it runs, then completion,
 * with whether it was cancelled, or failure.
 */
package com.selletra.splitvideo.compose;

/**
 * The cutting engine's callbacks, shared by the copy cutters and the re-encoder.
 */
public final class Composer {
    private Composer() {
    }

    public interface ProgressListener {
        /**
         * A fraction of the whole source, from 0 to 1.
         */
        void onProgress(float progress);

        void onCompleted(boolean canceled);

        void onFailed(Exception exception);
    }
}

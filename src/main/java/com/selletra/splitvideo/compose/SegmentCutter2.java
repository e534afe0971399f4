/*
 * Wraps one SegmentCutter over the range from startUs to startUs plus durationUs and keeps the end
 * time its cut returns. The mode argument is never used.
 */
package com.selletra.splitvideo.compose;

import com.selletra.splitvideo.mydocuments.MediaEntity;

/**
 * Copies durationUs of the source from startUs into one file through a {@link SegmentCutter},
 * and tells where the copy really ended. The split mode needs nothing different here: the tasks
 * already pass the whole duration for a last piece that runs to the end.
 */
public final class SegmentCutter2 {
    private final SegmentCutter cutter;
    private long endTimeUs;

    public SegmentCutter2(MediaEntity entity, String output, long startUs, long durationUs, int mode) {
        // The cutter takes an end time, so the duration is added to the start: 30,000,000 plus
        // 10,000,000 ends at 40,000,000 us.
        cutter = new SegmentCutter(entity, output, startUs, startUs + durationUs);
        // Until start has run, cutEndTime gives the start itself.
        endTimeUs = startUs;
    }

    /**
     * Blocks until the segment is written, cancelled or failed; the listener hears which.
     */
    public void start(Composer.ProgressListener listener) {
        cutter.setProgressListener(listener);
        endTimeUs = cutter.cut();
    }

    /**
     * Source time where the next segment starts: the sync sample the copy stopped at, or the
     * source's duration when it ran out; -1 after a failure.
     */
    public long cutEndTime() {
        return endTimeUs;
    }

    public void cancel() {
        cutter.cancel();
    }
}

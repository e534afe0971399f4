/*
 * Copies one video track's samples into the MuxRender without decoding, one extractor sample per
 * pump call. The constructor registers the track's format, so it must run before MuxRender.start,
 * and it marks video as running. The caller keeps calling pump until isFinished. Samples before
 * startUs are skipped. The first sync sample for which the StopCondition holds ends the copy and
 * sets the shared stop fields.
 */
package com.selletra.splitvideo.compose;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Copies the samples of one video track from a shared extractor into the MuxRender, from the
 * segment's start to the first sync sample at which the StopCondition holds. Ending on a sync
 * sample lets the next segment start exactly where this one ended.
 */
public final class VideoTrackPump {
    private final MediaExtractor extractor;
    private final int trackIndex;
    private final MuxRender muxRender;
    private final long startUs;
    private final StopCondition stopCondition;
    private final ByteBuffer buffer;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean finished;

    public VideoTrackPump(MediaExtractor extractor, int trackIndex, MuxRender muxRender, long startUs, StopCondition stopCondition) {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.muxRender = muxRender;
        this.startUs = startUs;
        this.stopCondition = stopCondition;
        MediaFormat format = extractor.getTrackFormat(trackIndex);
        muxRender.setOutputFormat(MuxRender.TrackType.VIDEO, format);
        // Cleared here so the audio keeps going until this pump stops.
        muxRender.videoStopped = false;
        // Uses a 1 MiB buffer when the format gives no max input size.
        int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20;
        buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    /**
     * Handles the extractor's current sample if it belongs to this track, and says whether it did
     * anything. Once finished, samples of this track are still taken off so the other track can
     * go on.
     */
    public boolean pump() {
        int sampleTrack = extractor.getSampleTrackIndex();
        // A negative index means the extractor has no samples left, so the track ends here.
        if (sampleTrack < 0) {
            finished = true;
            muxRender.videoStopped = true;
            return false;
        }
        // Another track's sample is left in place for its own pump to read and advance.
        if (sampleTrack != trackIndex) {
            return false;
        }
        long sampleTimeUs = extractor.getSampleTime();
        boolean sync = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        if (!finished) {
            muxRender.lastSampleTimeUs = sampleTimeUs;
            // Only sync samples may end the copy, so the next segment can start on a key frame.
            if (sync && stopCondition.shouldStop(sampleTimeUs, MuxRender.TrackType.VIDEO)) {
                finished = true;
                muxRender.videoStopped = true;
                // The stopping sample itself is not written, but its time marks where the output
                // is complete.
                muxRender.writtenTimeUs = Math.max(muxRender.writtenTimeUs, sampleTimeUs);
            } else if (sampleTimeUs >= startUs) {
                int size = extractor.readSampleData(buffer, 0);
                // The time is rebased to the segment: a sample at 12,500,000 us with startUs
                // 10,000,000 gets 2,500,000 us.
                info.set(0, size, sampleTimeUs - startUs, sync ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxRender.writeSampleData(MuxRender.TrackType.VIDEO, buffer, info, sampleTimeUs);
            }
        }
        extractor.advance();
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void release() {
        buffer.clear();
    }
}

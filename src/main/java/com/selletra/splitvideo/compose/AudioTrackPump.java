/*
 * Shares one MediaExtractor with other pumps: each pump call looks at the current sample, and only
 * the pump owning its track advances it, so the caller must keep calling every pump until all have
 * finished. Audio follows the video through MuxRender's shared fields: it writes lastSampleTimeUs
 * and reads videoStopped and writtenTimeUs to decide when to stop.
 */
package com.selletra.splitvideo.compose;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Copies the samples of one audio track from a shared extractor into the MuxRender, from the
 * segment's start to the first sample at which the StopCondition holds and which is not before
 * the video's end. Its output format is set on the MuxRender by the caller; setup makes the
 * sample buffer.
 */
public final class AudioTrackPump {
    private final MediaExtractor extractor;
    private final int trackIndex;
    private final MuxRender muxRender;
    private final long startUs;
    private final StopCondition stopCondition;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private ByteBuffer buffer;
    private boolean finished;

    public AudioTrackPump(MediaExtractor extractor, int trackIndex, MuxRender muxRender, long startUs, StopCondition stopCondition) {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.muxRender = muxRender;
        this.startUs = startUs;
        this.stopCondition = stopCondition;
    }

    public void setup() {
        MediaFormat format = extractor.getTrackFormat(trackIndex);
        // 1 << 20 is 1,048,576 bytes, used when the format gives no maximum sample size.
        int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20;
        buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    /**
     * Handles the extractor's current sample if it belongs to this track, and says whether it did
     * anything. Samples before the segment's start (the video starts at an earlier sync sample)
     * and, once finished, the rest of this track are taken off unwritten.
     */
    public boolean pump() {
        int sampleTrack = extractor.getSampleTrackIndex();
        if (sampleTrack < 0) {
            // A negative index means the extractor has no samples left, so this pump finishes too.
            finished = true;
            return false;
        }
        if (sampleTrack != trackIndex) {
            // Another track's sample stays in place for its own pump.
            return false;
        }
        long sampleTimeUs = extractor.getSampleTime();
        if (!finished) {
            muxRender.lastSampleTimeUs = sampleTimeUs;
            // All three must hold: with the video stopped and writtenTimeUs at 5,000,000, an audio
            // sample at 4,990,000 is still written even when shouldStop is true, and one at
            // 5,010,000 finishes the track.
            if (stopCondition.shouldStop(sampleTimeUs, MuxRender.TrackType.AUDIO)
                    && muxRender.videoStopped && sampleTimeUs >= muxRender.writtenTimeUs) {
                finished = true;
            } else if (sampleTimeUs >= startUs) {
                int size = extractor.readSampleData(buffer, 0);
                // Times are rebased to the segment: with startUs 2,000,000, a sample at 2,500,000
                // is written at 500,000; of the extractor's flags only the key-frame bit is kept.
                info.set(0, size, sampleTimeUs - startUs, extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxRender.writeSampleData(MuxRender.TrackType.AUDIO, buffer, info, sampleTimeUs);
            }
        }
        // Advanced even for skipped samples, so the shared extractor moves on to the next sample
        // of any track.
        extractor.advance();
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void release() {
        if (buffer != null) {
            buffer.clear();
        }
    }
}

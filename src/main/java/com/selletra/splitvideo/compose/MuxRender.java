/*
 * Wraps a MediaMuxer so that track pumps can write by track type instead of by muxer index.
 * Formats are collected first through setOutputFormat. start then adds a track for each format
 * given, video before audio, and starts the muxer. Every write after that shifts the sample time
 * by timeOffsetUs and raises writtenTimeUs. The public time fields are shared state that the pumps
 * read and update directly.
 */
package com.selletra.splitvideo.compose;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * Writes the samples the track pumps copy into a MediaMuxer. The formats set before start become
 * its tracks. Sample times arrive rebased to the output; the two times below stay in source time.
 */
public final class MuxRender {
    public enum TrackType {
        VIDEO, AUDIO
    }

    private final MediaMuxer muxer;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    /**
     * Stays -1 for a type whose format was never set before start.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;

    /**
     * Source time up to which the output is complete: the newest sample written, and once a track
     * has stopped, the time of the first sample it left out, where the next segment starts.
     */
    public long writtenTimeUs;
    /**
     * Source time of the last sample a pump took up, written or not.
     */
    public long lastSampleTimeUs;
    /**
     * Added to every output time, so that segments joined into one file follow each other.
     */
    public long timeOffsetUs;
    /**
     * False while a video track is being copied: until it stops, the audio runs on past the end
     * so that it ends where the video does.
     */
    public boolean videoStopped = true;

    public MuxRender(MediaMuxer muxer) {
        this.muxer = muxer;
    }

    public void setOutputFormat(TrackType type, MediaFormat format) {
        if (type == TrackType.VIDEO) {
            videoFormat = format;
        } else {
            audioFormat = format;
        }
    }

    /**
     * Must follow every setOutputFormat call, because a format set after this gets no track.
     */
    public void start() {
        if (videoFormat != null) {
            videoTrackIndex = muxer.addTrack(videoFormat);
        }
        if (audioFormat != null) {
            audioTrackIndex = muxer.addTrack(audioFormat);
        }
        muxer.start();
    }

    /**
     * Writes one sample: info.presentationTimeUs is its time from the segment's start,
     * sourceTimeUs its time in the source.
     */
    public void writeSampleData(TrackType type, ByteBuffer buffer, MediaCodec.BufferInfo info, long sourceTimeUs) {
        // The caller's BufferInfo is changed in place: a sample 2,000,000 us into the segment with
        // a 10,000,000 us offset is written at 12,000,000 us.
        info.presentationTimeUs += timeOffsetUs;
        muxer.writeSampleData(type == TrackType.VIDEO ? videoTrackIndex : audioTrackIndex, buffer, info);
        writtenTimeUs = Math.max(writtenTimeUs, sourceTimeUs);
    }
}

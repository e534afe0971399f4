/*
 * Stand-in for the app's GPU re-encoder (a MediaCodec and OpenGL transcoder that no served
 * package provides), built on the app's own copy engine: see the class comment.
 */
package com.selletra.splitvideo.compose;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.Size;

import app.base.AppState;

import com.selletra.splitvideo.mydocuments.MediaEntity;

import java.io.IOException;
import java.util.function.LongPredicate;

/**
 * Stand-in for the app's GPU re-encoder (a MediaCodec and OpenGL transcoder that no served
 * package provides). It writes the asked range of the source for real, with the app's own copy
 * engine (MuxRender and the track pumps), from the sync sample at or before the range's start,
 * and keeps the rotation. The output size and the bitrate are taken but not applied.
 */
public class ConvertTask {
    /**
     * The engine's one listener type.
     */
    public interface ProgressListener extends Composer.ProgressListener {
    }

    private final MediaEntity entity;
    private final String outputPath;
    private long startUs;
    private long lengthUs;
    private ProgressListener listener;
    private volatile boolean cancelled;

    public ConvertTask(MediaEntity entity, String outputPath) {
        this.entity = entity;
        this.outputPath = outputPath;
    }

    /**
     * Not applied by this stand-in.
     */
    public ConvertTask setOutputSize(Size size) {
        return this;
    }

    /**
     * Not applied by this stand-in.
     */
    public ConvertTask setBitrate(int bitrate) {
        return this;
    }

    public ConvertTask setRange(long startUs, long lengthUs) {
        this.startUs = startUs;
        this.lengthUs = lengthUs;
        return this;
    }

    public ConvertTask setProgressListener(ProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Blocks while it writes from the range's start for the range's length, but no longer than
     * limitUs. Returns the source time where the next piece starts: where the copy stopped, the
     * source's duration when the source ran out, or -1 after a failure.
     */
    public long convertUntil(long limitUs) {
        long durationUs = entity.getDuration() * 1000;
        long endUs = startUs + Math.min(lengthUs, limitUs);
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            try {
                muxer.setOrientationHint(entity.getRotation());
            } catch (IllegalArgumentException e) {
                // an unknown rotation (-1) writes no hint, as in SegmentCutter
            }
            MuxRender render = new MuxRender(muxer);
            long stopUs = copyRange(entity.getUri(), render, true, startUs, endUs, writtenUs -> {
                if (listener != null && durationUs > 0) {
                    listener.onProgress(writtenUs * 1f / durationUs);
                }
                return !cancelled;
            });
            muxer.stop();
            if (listener != null) {
                listener.onCompleted(cancelled);
            }
            return render.lastSampleTimeUs < endUs && !cancelled ? durationUs : stopUs;
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(e);
            }
            return -1L;
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * The copy both stand-ins run: [startUs, endUs) of the first video and audio tracks of source
     * into render, from the sync sample at or before startUs, after render.timeOffsetUs in the
     * output, which is then moved on by the length copied. Starts render first when asked. Each
     * step hands going the source time written so far; false cancels. Returns the source time
     * where the copy stopped.
     */
    public static long copyRange(Uri source, MuxRender render, boolean startRender, long startUs, long endUs,
                                 LongPredicate going) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(AppState.getAppContext(), source, null);
            int videoTrack = -1;
            int audioTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && videoTrack < 0) {
                    videoTrack = i;
                } else if (mime != null && mime.startsWith("audio/") && audioTrack < 0) {
                    audioTrack = i;
                }
            }
            extractor.selectTrack(videoTrack >= 0 ? videoTrack : audioTrack);
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long realStartUs = Math.max(0L, extractor.getSampleTime());
            StopCondition stop = (sampleTimeUs, type) -> sampleTimeUs >= endUs;
            VideoTrackPump videoPump = null;
            AudioTrackPump audioPump = null;
            if (videoTrack >= 0) {
                videoPump = new VideoTrackPump(extractor, videoTrack, render, realStartUs, stop);
            }
            if (audioTrack >= 0) {
                if (videoTrack >= 0) {
                    extractor.selectTrack(audioTrack);
                }
                render.setOutputFormat(MuxRender.TrackType.AUDIO, extractor.getTrackFormat(audioTrack));
                audioPump = new AudioTrackPump(extractor, audioTrack, render, realStartUs, stop);
                audioPump.setup();
            }
            if (startRender) {
                render.start();
            }
            render.writtenTimeUs = realStartUs;
            render.lastSampleTimeUs = realStartUs;
            while ((videoPump != null && !videoPump.isFinished()) || (audioPump != null && !audioPump.isFinished())) {
                boolean moved = videoPump != null && videoPump.pump();
                moved |= audioPump != null && audioPump.pump();
                if (!going.test(render.writtenTimeUs) || !moved) {
                    break;
                }
            }
            render.timeOffsetUs += render.writtenTimeUs - realStartUs;
            return render.writtenTimeUs;
        } finally {
            extractor.release();
        }
    }
}

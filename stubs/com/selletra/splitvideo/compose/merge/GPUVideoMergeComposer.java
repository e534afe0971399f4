/*
 * Stand-in for the GPU re-encoder's merge (a MediaCodec and OpenGL transcoder that no served
 * package provides), built on the app's own copy engine: see the class comment.
 */
package com.selletra.splitvideo.compose.merge;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.Pair;
import android.util.Range;
import android.util.Size;

import app.base.AppState;

import com.selletra.splitvideo.compose.ConvertTask;
import com.selletra.splitvideo.compose.MuxRender;

import java.util.List;

/**
 * Stand-in for the GPU re-encoder's merge (a MediaCodec and OpenGL transcoder that no served
 * package provides). It joins the given ranges (source times in µs) into one file, in order,
 * for real, each copied with the app's own copy engine through {@link ConvertTask#copyRange}
 * from the sync sample at or before its start. It runs on the thread that calls start. The
 * output size, the quality (a bitrate) and audio-only are taken but not applied.
 */
public class GPUVideoMergeComposer {
    public interface Listener {
        void onProgress(float progress);

        void onFinished(boolean canceled);

        void onFailed(Exception exception);
    }

    private final List<Pair<Uri, Range<Long>>> segments;
    private final String outputPath;
    private Listener listener;
    private volatile boolean cancelled;

    public GPUVideoMergeComposer(List<Pair<Uri, Range<Long>>> segments, String outputPath) {
        this.segments = segments;
        this.outputPath = outputPath;
    }

    public GPUVideoMergeComposer setOutputSize(Size size) {
        return this;
    }

    public GPUVideoMergeComposer setAudioOnly(boolean audioOnly) {
        return this;
    }

    public GPUVideoMergeComposer setQuality(int bitrate) {
        return this;
    }

    public GPUVideoMergeComposer setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        long totalUs = 0;
        for (Pair<Uri, Range<Long>> segment : segments) {
            totalUs += segment.second.getUpper() - segment.second.getLower();
        }
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotationOf(segments.get(0).first));
            MuxRender render = new MuxRender(muxer);
            long doneUs = 0;
            for (int i = 0; i < segments.size() && !cancelled; i++) {
                Range<Long> range = segments.get(i).second;
                long from = range.getLower();
                long done = doneUs;
                long total = totalUs;
                ConvertTask.copyRange(segments.get(i).first, render, i == 0, from, range.getUpper(), writtenUs -> {
                    if (listener != null && total > 0) {
                        listener.onProgress(Math.min(1f, (done + Math.max(0, writtenUs - from)) * 1f / total));
                    }
                    return !cancelled;
                });
                doneUs += range.getUpper() - from;
            }
            muxer.stop();
            if (listener != null) {
                listener.onFinished(cancelled);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private static int rotationOf(Uri source) throws java.io.IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(AppState.getAppContext(), source, null);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    return format.getInteger(MediaFormat.KEY_ROTATION);
                }
            }
            return 0;
        } finally {
            extractor.release();
        }
    }
}

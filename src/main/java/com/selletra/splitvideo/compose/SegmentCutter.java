/*
 * Copies a time range of a media source into a new MPEG-4 file, taking samples from the first
 * video track and, if one exists, the first audio track. cut() opens a MediaExtractor and a
 * MediaMuxer, seeks to the sync sample at or before the start, and wraps both in MuxRender and the
 * track pumps. It then loops the pumps until they finish or cancel() is called, stops the muxer
 * and reports the outcome to the listener. While the loop runs, progress is sent every tenth pass
 * as written time over the full source duration.
 */
package com.selletra.splitvideo.compose;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import app.base.AppState;
import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.compose.Composer.ProgressListener;
import com.selletra.splitvideo.compose.MuxRender.TrackType;
import com.selletra.splitvideo.mydocuments.MediaEntity;

import java.io.File;

/**
 * 片段切割器
 * 根据起始时间和结束时间拷贝片段到新的文件中
 *
 */
public final class SegmentCutter {
    public static final Companion Companion = new Companion();

    /**
     * Set only inside cut(); reportProgress() sends nothing while this is still null.
     */
    private MuxRender muxRender;
    private VideoTrackPump videoPump;
    private AudioTrackPump audioPump;
    private final Uri sourceUri;
    private final int orientation;
    private final String outputPath;
    private final long startUs;
    /**
     * Read by the stop condition in cut(), which compares it with muxRender.lastSampleTimeUs.
     */
    private long endUs;
    /**
     * The entity duration times 1000, so 5000 becomes 5,000,000 to match the other microsecond
     * fields.
     */
    private final long durationUs;

    /**
     * Volatile so that a cancel() from another thread is seen by the pump loops, which check it on
     * every pass.
     */
    private volatile boolean cancelled;
    private ProgressListener progressListener;

    public SegmentCutter(MediaEntity entity, String output, long startUs, long endUs) {
        outputPath = output;
        this.startUs = startUs;
        this.endUs = endUs;
        this.sourceUri = entity.getUri();
        this.orientation = entity.getRotation();
        this.durationUs = entity.getDuration() * 1000;
    }


    /**
     * Calls both pumps on each pass until both report finished or the cut is cancelled. A pass in
     * which neither pump moved sleeps 10 ms instead of spinning.
     */
    private void pumpVideoAndAudio(VideoTrackPump videoTrackPump, AudioTrackPump audioTrackPump) throws InterruptedException {
        long count = 0L;
        while ((!videoTrackPump.isFinished() || !audioTrackPump.isFinished()) && !cancelled) {
            boolean moved = false;
            if (videoTrackPump.pump()) {
                moved = true;
            }
            if (audioTrackPump.pump()) {
                moved = true;
            }
            count += 1L;
            // Reports on passes 10, 20, 30 and so on, not on every pass.
            if (count % 10L == 0L) {
                reportProgress();
            }
            if (!moved) {
                try {
                    Thread.sleep(10L);
                } catch (Exception e2) {
                    // In non-debuggable builds an interrupt during the sleep is dropped and the
                    // loop goes on.
                    if (AppState.isDebuggable()) {
                        throw e2;
                    }
                }
            }
        }
    }

    /**
     * Video-only form of the loop above, with the same 10-pass progress rhythm and the same 10 ms
     * idle sleep.
     */
    private void pumpVideo(VideoTrackPump videoTrackPump) throws InterruptedException {
        long count = 0L;
        while (!videoTrackPump.isFinished() && !cancelled) {
            boolean didAction = videoTrackPump.pump();
            count += 1L;
            if (count % 10L == 0L) {
                reportProgress();
            }
            if (!didAction) {
                try {
                    Thread.sleep(10L);
                } catch (Exception e2) {
                    if (AppState.isDebuggable()) {
                        throw e2;
                    }
                }
            }
        }
    }

    /**
     * Only raises the flag. The pump loop exits at its next check, and cut() still stops the muxer
     * and calls onCompleted(true).
     */
    public void cancel() {
        this.cancelled = true;
    }

    public final void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private void reportProgress() {
        float progress;
        if (muxRender != null) {
            // Progress is measured against the whole source, not the segment: 2,500,000 written of
            // 10,000,000 gives 0.25.
            progress = (((float) muxRender.writtenTimeUs) * 1.0f) / ((float) durationUs);
            ProgressListener progressListener = this.progressListener;
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
        }
    }


    /**
     * Returns the real end time in microseconds on success. On any exception it calls onFailed and
     * returns -1. Clearing the flag here discards a cancel() made before the call.
     */
    public long cut() {
        long realEndTimeUs;
        MediaMuxer mediaMuxer = null;
        MediaExtractor mediaExtractor = null;
        this.cancelled = false;
        try {
            mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            try {
                mediaMuxer.setOrientationHint(orientation);
            } catch (Exception e2) {
                // A failing orientation hint is ignored outside debuggable builds, and the cut
                // goes on.
                if (AppState.isDebuggable()) {
                    throw e2;
                }
            }
            MuxRender muxRender = new MuxRender(mediaMuxer);
            this.muxRender = muxRender;
            // Ignores both arguments. It becomes true once the last written sample time reaches
            // endUs.
            StopCondition stopCondition = (sampleTimeUs, trackType) -> muxRender.lastSampleTimeUs >= endUs;
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(AppState.getAppContext(), sourceUri, null);
            int videoTrackIndex = -1;
            int audioTrackIndex = -1;
            int trackCount = mediaExtractor.getTrackCount();
            int i = 0;
            // Keeps the first video and first audio track found, and stops scanning once both are
            // known.
            while (i < trackCount) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                String trackMime = trackFormat.getString("mime");
                if (trackMime != null && trackMime.startsWith("video/") && videoTrackIndex == -1) {
                    videoTrackIndex = i;
                }
                if (trackMime != null && trackMime.startsWith("audio/") && audioTrackIndex == -1) {
                    audioTrackIndex = i;
                }
                i++;
                if (videoTrackIndex >= 0 && audioTrackIndex >= 0) {
                    break;
                }
            }
            mediaExtractor.selectTrack(videoTrackIndex);
            boolean hasAudio = audioTrackIndex >= 0;
            // SEEK_TO_PREVIOUS_SYNC: the real start is the sync sample at or before
            // startUs. Only video is selected here, so the sample time is a video one; -1 at end
            // of stream is clamped to 0.
            mediaExtractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long realStartTimeUs = Math.max(0L, mediaExtractor.getSampleTime());
            AndroidUtilsKt.logDebug("SizeOriginComposer", "startTimeUs:" + startUs + " realStartTimeUs=" + realStartTimeUs);
            // Rejects a sync point more than 1,000,000 µs from the requested start. For example, a
            // start of 5,000,000 with a sync sample at 3,800,000 differs by 1,200,000 and throws,
            // which leads to onFailed and a return of -1.
            if (Math.abs(startUs - realStartTimeUs) > 1000000L) {
                throw new GpuUnsupportedException("Cut模式下，预期起始时间(" + startUs + ")和真实起始时间(" + realStartTimeUs + ")相差超过1000000ms");
            }

            // Audio is selected only after the seek, so realStartTimeUs comes from the video track
            // alone.
            if (hasAudio) {
                mediaExtractor.selectTrack(audioTrackIndex);
            }
            VideoTrackPump videoTrackPump = new VideoTrackPump(mediaExtractor, videoTrackIndex, muxRender, realStartTimeUs, stopCondition);
            this.videoPump = videoTrackPump;
            if (hasAudio) {
                // The audio format goes to MuxRender before muxRender.start() is called below.
                muxRender.setOutputFormat(TrackType.AUDIO, mediaExtractor.getTrackFormat(audioTrackIndex));
                AudioTrackPump audioTrackPump = new AudioTrackPump(mediaExtractor, audioTrackIndex, muxRender, realStartTimeUs, stopCondition);
                this.audioPump = audioTrackPump;
                audioTrackPump.setup();
            }
            muxRender.start();
            if (hasAudio) {
                pumpVideoAndAudio(videoPump, audioPump);
            } else {
                pumpVideo(videoPump);
            }

            try {
                // A failed stop counts as a failure unless the cut was cancelled.
                mediaMuxer.stop();
            } catch (Exception e2) {
                // An unfinished file is a failure, unless the cut was cancelled and the file goes
                // anyway.
                if (!cancelled) {
                    throw e2;
                }
            }
            ProgressListener listener = progressListener;
            if (listener != null) {
                listener.onCompleted(cancelled);
            }

            // If writing ended before endUs without a cancel, the source ran out. For example, a
            // 60 s end on a 45 s source returns durationUs rather than the written time.
            if (muxRender.lastSampleTimeUs < endUs && !cancelled) {
                realEndTimeUs = durationUs;
            } else {
                realEndTimeUs = muxRender.writtenTimeUs;
            }
            File file = new File(outputPath);
            String str = "完成拆分片段：" + kotlin.io.FilesKt.getNameWithoutExtension(file) + " 大小：" + file.length() + " realEndTimeUs=" + realEndTimeUs;
            AndroidUtilsKt.logDebug("SizeOriginComposer", str);
            return realEndTimeUs;
        } catch (Exception e) {
            ProgressListener listener = progressListener;
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            // Runs on both success and failure. Pumps are released first, then the extractor and
            // the muxer. Errors during release are swallowed.
            try {
                VideoTrackPump videoTrackPump = videoPump;
                if (videoTrackPump != null) {
                    videoTrackPump.release();
                }
                AudioTrackPump audioTrackPump = audioPump;
                if (audioTrackPump != null) {
                    audioTrackPump.release();
                }
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }
                if (mediaMuxer != null) {
                    mediaMuxer.release();
                }
            } catch (Exception e) {
                AppState.isDebuggable();
            }
        }
        // Reached only after the catch block has called onFailed.
        return -1L;
    }


    public static final class Companion {
        private Companion() {
        }

    }
}

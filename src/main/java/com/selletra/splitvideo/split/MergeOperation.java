/*
 * Turns one media item's time ranges into a list of segments and merges them with
 * GPUVideoMergeComposer, passing the composer's callbacks on to ConvertProgressHub, debug logging
 * and analytics events. perform creates and starts the composer, so cancel has no effect until
 * perform has run. A failure or a canceled finish deletes the file at outputPath; a normal finish
 * leaves it and reports the path to the hub.
 */
package com.selletra.splitvideo.split;

import android.net.Uri;
import android.util.Pair;
import android.util.Range;
import android.util.Size;

import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.analytics.FirebaseHelper;
import com.selletra.splitvideo.compose.merge.GPUVideoMergeComposer;
import com.selletra.splitvideo.convert.ConvertControl;
import com.selletra.splitvideo.convert.ConvertProgressHub;
import com.selletra.splitvideo.delay.ExtensionKt;
import com.selletra.splitvideo.mydocuments.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用{@link GPUVideoMergeComposer}合并媒体片段
 */
final public class MergeOperation implements ConvertControl, GPUVideoMergeComposer.Listener {
    private final MediaEntity mediaEntity;
    /**
     * Each bound is multiplied by 1000 in perform before it reaches the composer, so a range of
     * 1500..4000 becomes 1500000..4000000.
     */
    private final Range<Long>[] ranges;
    private final String outputPath;
    private final Size outputSize;
    private final int quality;
    private GPUVideoMergeComposer composer;

    private final String title;

    public MergeOperation(String operationTitle, MediaEntity mediaEntity, Range<java.lang.Long>[] ranges, String outputPath, Size outputSize, int quality) {
        super();
        this.title = operationTitle;
        this.mediaEntity = mediaEntity;
        this.ranges = ranges;
        this.outputPath = outputPath;
        this.outputSize = outputSize;
        this.quality = quality;
    }

    @Override
    public void onFailed(Exception error) {
        ExtensionKt.deleteFile(outputPath);
        ConvertProgressHub.convertAsync(false);
        AndroidUtilsKt.logDebug("CutVideoMerge", "onFailed:" + (error != null ? error.getMessage() : null));
        FirebaseHelper.logEvent("NativeMerge_Failure");
    }

    @Override
    public void onFinished(boolean canceled) {
        ConvertProgressHub.convertAsync(canceled, outputPath);
        if (canceled) {
            ExtensionKt.deleteFile(outputPath);
            FirebaseHelper.logEvent("NativeMerge_Cancel");
        } else {
            FirebaseHelper.logEvent("NativeMerge_Success");
        }
    }

    @Override
    public void onProgress(float progress) {
        // Progress is scaled by 100 for the hub, so a fraction of 0.42 is reported as 42.
        ConvertProgressHub.notifyProgress(title, mediaEntity.getTitle(), progress * 100);
        AndroidUtilsKt.logDebug("CutterActivity", "GPUVideoMergeComposer progress:" + progress);
    }

    @Override
    public void cancel() {
        // Does nothing until perform has created the composer.
        GPUVideoMergeComposer instance = composer;
        if (instance != null) {
            instance.cancel();
        }
    }

    @Override
    public void perform() {
        // Every segment uses the same media URI and only the time range differs; the list keeps
        // the order of ranges, which is the order the segments are merged in.
        List<Pair<Uri, Range<Long>>> segments = new ArrayList<>(ranges.length);
        for (Range<Long> range : ranges) {
            segments.add(new Pair<>(mediaEntity.getUri(), new Range<>(
                    range.getLower() * 1000,
                    range.getUpper() * 1000
            )));
        }
        composer = new GPUVideoMergeComposer(segments, outputPath)
                .setOutputSize(outputSize)
                .setAudioOnly(!mediaEntity.hasVideo())
                .setQuality(quality)
                .setListener(this);

        if (composer != null) {
            composer.start();
        }
    }
}

/*
 * Decides, for each sample from its time and track type, whether a pump stops there.
 */
package com.selletra.splitvideo.compose;

/**
 * Asked by a track pump for each sample of its track before the sample is written.
 */
public interface StopCondition {
    boolean shouldStop(long sampleTimeUs, MuxRender.TrackType trackType);
}

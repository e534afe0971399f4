/*
 * Serves each registered source as one time-ordered list of sample names, walked by a single
 * cursor. setDataSource must come first to pick the list and its sync interval, and selectTrack
 * decides which names the cursor stops on. seekTo, advance and the getters all move or read that
 * one cursor. readSampleData writes each name followed by ";", so samplesOf can split a written
 * file back into names and compare them with samplesBetween.
 */
package com.selletra.splitvideo.convert;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's extractor for a test source: a video track (10 frames a second, a sync frame each
 * second unless the source says otherwise) and an audio track (20 samples a second), each sample's bytes being its name, like
 * "V1200000;" or "A50000;", served in time order from the selected tracks.
 */
@Implements(MediaExtractor.class)
public class ShadowSampleExtractor {
    /**
     * Keyed by the uri's string form and read by every extractor instance.
     */
    private static final Map<String, List<String>> sources = new HashMap<>();
    /**
     * Intervals in µs; a uri without an entry gets one second in setDataSource.
     */
    private static final Map<String, Long> syncIntervals = new HashMap<>();
    /** Called with the number of samples read so far, on the converting thread. */
    public static volatile java.util.function.IntConsumer onRead;

    private List<String> samples;
    private long syncIntervalUs;
    private final Set<Integer> selected = new HashSet<>();
    private int cursor;
    /**
     * Counts reads on this instance only, so the hook's first value is 1.
     */
    private int reads;

    /** A source of durationMs, registered under uri, with a sync frame every syncIntervalMs. */
    public static void addSource(Uri uri, long durationMs, long syncIntervalMs) {
        // Stored in µs: 500 ms becomes 500000, the unit of the sample times.
        syncIntervals.put(uri.toString(), syncIntervalMs * 1000);
        List<String> list = new ArrayList<>();
        // Steps of 50 ms in µs, with a video name on every second step placed before the audio
        // one: 200 ms gives V0, A0, A50000, V100000, A100000, A150000.
        for (long t = 0; t < durationMs * 1000; t += 50_000) {
            if (t % 100_000 == 0) {
                list.add("V" + t);
            }
            list.add("A" + t);
        }
        sources.put(uri.toString(), list);
    }

    /** The names of the samples written to a file, in order. */
    public static List<String> samplesOf(java.io.File file) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        List<String> names = new ArrayList<>();
        // Empty pieces, such as the one after the last ";", are dropped, so an empty file gives an
        // empty list.
        for (String name : text.split(";")) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    /** The names of the source's samples from fromMs up to toMs, in order. */
    public static List<String> samplesBetween(long fromMs, long toMs) {
        List<String> names = new ArrayList<>();
        // The same sequence as addSource from fromMs on, with toMs excluded; it starts with a
        // video name only when fromMs is a multiple of 100.
        for (long t = fromMs * 1000; t < toMs * 1000; t += 50_000) {
            if (t % 100_000 == 0) {
                names.add("V" + t);
            }
            names.add("A" + t);
        }
        return names;
    }

    private static int track(String sample) {
        // Any name not starting with V counts as audio, track 1.
        return sample.charAt(0) == 'V' ? 0 : 1;
    }

    private static long time(String sample) {
        return Long.parseLong(sample.substring(1));
    }

    private boolean sync(String sample) {
        // Audio is always sync; with the default one-second interval V1000000 is sync and V1100000
        // is not.
        return track(sample) == 1 || time(sample) % syncIntervalUs == 0;
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        samples = sources.get(uri.toString());
        syncIntervalUs = syncIntervals.getOrDefault(uri.toString(), 1_000_000L);
        // An unregistered uri leaves samples null and throws IOException.
        if (samples == null) {
            throw new IOException("no source " + uri);
        }
    }

    @Implementation
    protected int getTrackCount() {
        return 2;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        // Index 0 is the video track and any other index the audio track, matching track().
        return index == 0 ? MediaFormat.createVideoFormat("video/avc", 640, 360)
                : MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
    }

    @Implementation
    protected void selectTrack(int index) {
        // Only 0 and 1 are accepted; selecting one twice changes nothing, since selected is a set.
        if (index < 0 || index > 1) {
            throw new IllegalArgumentException("track " + index);
        }
        selected.add(index);
    }

    @Implementation
    protected void unselectTrack(int index) {
        selected.remove(index);
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        int best = -1;
        for (int i = 0; i < samples.size(); i++) {
            String s = samples.get(i);
            // Candidates are sync samples of selected tracks, and while video is selected only
            // video samples count, so a seek lands on a picture.
            if (!selected.contains(track(s)) || !sync(s) || (selected.contains(0) && track(s) != 0)) {
                continue;
            }
            long t = time(s);
            boolean better;
            // Previous keeps overwriting best while times stay at or below the target, next keeps
            // the first at or after it, and other modes keep the closest, the earlier one on a
            // tie. With 1 s sync and video selected, target 1500000 gives V1000000, V2000000 and
            // V1000000 (a tie at 500000 each way).
            if (mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
                better = t <= timeUs;
            } else if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC) {
                better = best < 0 && t >= timeUs;
            } else {
                better = best < 0 || Math.abs(t - timeUs) < Math.abs(time(samples.get(best)) - timeUs);
            }
            if (better) {
                best = i;
            }
        }
        // With no candidate the cursor goes past the end, so the getters return -1 and advance
        // returns false.
        cursor = best < 0 ? samples.size() : best;
    }

    private String current() {
        // Skips samples of unselected tracks, moving only forward, so reads stay in time order.
        while (cursor < samples.size() && !selected.contains(track(samples.get(cursor)))) {
            cursor++;
        }
        return cursor < samples.size() ? samples.get(cursor) : null;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        String s = current();
        return s == null ? -1 : track(s);
    }

    @Implementation
    protected long getSampleTime() {
        String s = current();
        return s == null ? -1 : time(s);
    }

    @Implementation
    protected int getSampleFlags() {
        String s = current();
        return s != null && sync(s) ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        String s = current();
        if (s == null) {
            return -1;
        }
        // For example "V1200000;" is 9 ASCII bytes.
        byte[] bytes = (s + ";").getBytes(StandardCharsets.US_ASCII);
        buffer.position(offset);
        buffer.put(bytes);
        // The position goes back to offset, so the caller reads the data from offset on.
        buffer.position(offset);
        // Read once into a local, so the null check and the call see the same hook even if a test
        // clears the field in between.
        java.util.function.IntConsumer hook = onRead;
        if (hook != null) {
            hook.accept(++reads);
        }
        return bytes.length;
    }

    @Implementation
    protected boolean advance() {
        if (current() == null) {
            return false;
        }
        cursor++;
        // True only while a sample of a selected track follows.
        return current() != null;
    }

    @Implementation
    protected void release() {
    }
}

/*
 * Checks MediaEntity against metadata registered in Robolectric's retriever for one content uri,
 * plus MyDocuments' naming of segment files. confirmInfo fills duration, display size and the
 * video flag from those keys, and a key added later is seen only after another confirmInfo.
 * createVideoFiles pairs each range with a file name built from the given stem.
 */
package com.selletra.splitvideo.mydocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Range;


import java.io.File;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaEntityTest {

    @Test
    public void confirmInfoReadsMetadataAndHasVideoFromTheVideoKey() {
        Uri uri = Uri.parse("content://media/external/video/media/7");
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // a sound track alone: the entity has no picture
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        // The last argument is the byte size: 1536 / 1024 = 1.5, shown as "1.5 KB".
        MediaEntity entity = new MediaEntity(uri, "/sdcard/a.mp4", "a", 1536);
        entity.confirmInfo();
        assertEquals(60000, entity.getDuration());
        // Rotation 90 swaps the sides, so 1920×1080 is shown as 1080×1920.
        assertEquals(new android.util.Size(1080, 1920), entity.getDisplaySize());
        // Only the audio key is set, so there is no video even though width and height are given.
        assertFalse(entity.hasVideo());
        assertEquals("1.5 KB", entity.getFormattedSize());

        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // The bitrate is reset to -1 before the second confirmInfo, which then sees the video key
        // added since.
        entity.setBitrate(-1);
        entity.confirmInfo();
        assertTrue(entity.hasVideo());
    }

    @Test
    public void segmentFilesAreNumberedUnlessThereIsOne() {
        @SuppressWarnings("unchecked")
        Range<Long>[] two = new Range[]{new Range<>(0L, 30000L), new Range<>(30000L, 60000L)};
        // Two ranges give names numbered from 1, and each file keeps its own range.
        List<Pair<File, Range<Long>>> files = MyDocuments.INSTANCE.createVideoFiles("clip", two);
        assertEquals("clip_1.mp4", files.get(0).getFirst().getName());
        assertEquals("clip_2.mp4", files.get(1).getFirst().getName());
        assertEquals(two[1], files.get(1).getSecond());
        @SuppressWarnings("unchecked")
        Range<Long>[] one = new Range[]{two[0]};
        // A single range gives the bare name with no number.
        assertEquals("clip.mp4", MyDocuments.INSTANCE.createVideoFiles("clip", one).get(0).getFirst().getName());
    }
}

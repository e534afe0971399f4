/*
 * Reads a video's width and height from a MediaMetadataRetriever into a Size. Either dimension is
 * -1 when missing or not numeric. Uri.getVideoSize uses it.
 */
package com.selletra.splitvideo.delay

import android.media.MediaMetadataRetriever
import android.util.Size

internal object VideoSizeExtractor : (MediaMetadataRetriever) -> Size {
    override fun invoke(metaData: MediaMetadataRetriever): Size {
        return Size(
            metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
                ?: -1,
            metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
                ?: -1
        )
    }
}

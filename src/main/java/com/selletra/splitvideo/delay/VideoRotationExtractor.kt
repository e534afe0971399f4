/*
 * Reads a video's rotation metadata from a MediaMetadataRetriever as an Int, or null when it is
 * missing or not numeric; Uri.getVideoRotation uses it.
 */
package com.selletra.splitvideo.delay

import android.media.MediaMetadataRetriever
import app.util.logDebug

internal object VideoRotationExtractor : (MediaMetadataRetriever) -> Int? {
    override fun invoke(metaData: MediaMetadataRetriever): Int? {
        logDebug("getVideoRotation", "videoFilePath=$metaData")
        return metaData.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
        )?.toIntOrNull()
    }
}

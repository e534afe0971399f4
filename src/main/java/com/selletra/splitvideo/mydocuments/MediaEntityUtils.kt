/*
 * Turns output files and shared uris into MediaEntity values by querying the content resolver. It
 * also has helpers to share videos, round times and scale output sizes. Every query closes its
 * cursor through use, and a missing cursor, an empty result or a null path gives null instead of
 * throwing.
 */
package com.selletra.splitvideo.mydocuments

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Size
import app.base.ktxApp
import app.util.StringUtils
import app.util.logDebug
import com.selletra.splitvideo.delay.roundUpToEven
import com.selletra.video.split.R
import java.io.File

/** An output file as a MediaEntity: its MediaStore uri when it has one, else its file uri. */
fun File.toMediaEntity(): MediaEntity =
    MediaEntity(queryMediaStoreUri(absolutePath) ?: Uri.fromFile(this), absolutePath, nameWithoutExtension, length())

/** A shared content uri as a MediaEntity, from the resolver's path, title and size; null when it gives no path. */
fun Uri.toMediaEntity(): MediaEntity? {
    val columns = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE)
    val cursor = ktxApp.contentResolver.query(this, columns, null, null, null) ?: return null
    cursor.use {
        if (!it.moveToFirst()) return null
        // Without a path there is no file to read, so the uri gives no entity.
        val path = it.getString(0) ?: return null
        val file = File(path)
        // The display name loses only its last extension, so clip.part.mp4 becomes clip.part. A
        // missing name falls back to the file's own name.
        val title = it.getString(1)?.substringBeforeLast('.') ?: file.nameWithoutExtension
        // A null size column is filled from the file's length on disk.
        return MediaEntity(this, path, title, if (it.isNull(2)) file.length() else it.getLong(2))
    }
}

/** The MediaStore uri of the video at [path], or null when MediaStore has no row for it. */
fun queryMediaStoreUri(path: String): Uri? {
    val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    val cursor = ktxApp.contentResolver.query(
        videos, arrayOf(MediaStore.MediaColumns._ID), "${MediaStore.MediaColumns.DATA}=?", arrayOf(path), null
    ) ?: return null
    return cursor.use { if (it.moveToFirst()) ContentUris.withAppendedId(videos, it.getLong(0)) else null }
}

/** Opens the share sheet for [uris]; [tag] names the log. */
fun shareVideos(tag: String, uris: List<Uri>) {
    val intent = if (uris.size == 1) {
        Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
    } else {
        Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
    }
    intent.type = "video/*"
    // Lets the receiving app read the content uris it is handed.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    try {
        val chooser = Intent.createChooser(intent, StringUtils.getString(R.string.share_title))
        // Needed because the chooser is started from the application context, which has no task of
        // its own.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ktxApp.startActivity(chooser)
    } catch (e: Exception) {
        // A failed start is only logged, and nothing reaches the caller.
        logDebug(tag, "share failed: ${e.message}")
    }
}

/** Milliseconds rounded to the nearest whole second. */
fun Long.roundToSecond(): Long = (this + 500) / 1000 * 1000

/** The output size for a target short side [resolution]; null for the original (0, or not smaller than the source). */
fun getScaledSize(entity: MediaEntity, resolution: Int): Size? {
    val shortSide = minOf(entity.width, entity.height)
    // For a 1920x1080 source with resolution 720, the scale is 720/1080. A resolution of 1080 or
    // more returns null, and so does an unknown size.
    if (resolution <= 0 || shortSide <= 0 || resolution >= shortSide) return null
    val scale = resolution.toFloat() / shortSide
    // Both sides go through roundUpToEven, so they keep the source's aspect ratio up to that
    // rounding.
    return Size((entity.width * scale).roundUpToEven(), (entity.height * scale).roundUpToEven())
}

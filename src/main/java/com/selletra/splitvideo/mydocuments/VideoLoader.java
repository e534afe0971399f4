/*
 * Reads the external video collection from MediaStore into MediaEntity objects, most recently
 * modified first. loadVideos runs queryVideos, then hands the cursor to readVideos inside
 * try-with-resources so it is closed on every path. readVideos filters out very short clips and
 * rows whose file is missing, fills blank titles from the file name, and builds each content URI
 * from the row ID. Any exception is passed to VideoLoadErrorHandler and the result becomes null.
 */
package com.selletra.splitvideo.mydocuments;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.base.AppState;
import app.util.AndroidUtilsKt;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频加载器
 */
public final class VideoLoader {
    public static final VideoLoader INSTANCE = new VideoLoader();

    private VideoLoader() {
    }

    /**
     * With no selection this returns every external video, not only the app's own folder, ordered
     * by DATE_MODIFIED descending; the query may return null.
     */
    private Cursor queryVideos() {
        return AppState.getAppContext().getContentResolver().query(
                MyDocuments.INSTANCE.getVideoUri(),
                new String[]{
                        MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.TITLE,
                        MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DURATION,
                        MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT
                },
                null,
                null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    /**
     * Column indices are looked up once before the loop; every column is in the projection, so
     * each index is valid.
     */
    private ArrayList<MediaEntity> readVideos(Cursor it) {
        int colID = it.getColumnIndex(MediaStore.MediaColumns._ID);
        int colPath = it.getColumnIndex(MediaStore.MediaColumns.DATA);
        int colTitle = it.getColumnIndex(MediaStore.MediaColumns.TITLE);
        int colSize = it.getColumnIndex(MediaStore.MediaColumns.SIZE);
        int colDuration = it.getColumnIndex(MediaStore.MediaColumns.DURATION);
        int colWidth = it.getColumnIndex(MediaStore.Video.Media.WIDTH);
        int colHeight = it.getColumnIndex(MediaStore.Video.Media.HEIGHT);
        ArrayList<MediaEntity> result = new ArrayList<>();
        while (it.moveToNext()) {
            long duration = it.getLong(colDuration);
            // MediaStore durations are milliseconds, so a 99 ms clip is skipped and a 100 ms clip
            // kept.
            if (duration < 100L) {
                continue;
            }
            String path = it.isNull(colPath) ? null : it.getString(colPath);
            AndroidUtilsKt.logDebug("VideoLoader", "path=" + path);
            File pathFile = path != null ? new File(path) : null;
            if (pathFile == null || !pathFile.exists()) {
                continue;
            }
            String title = it.isNull(colTitle) ? null : it.getString(colTitle);
            // A path of ".../Movies/trip.mp4" with a blank title gives the title "trip".
            if (title == null || StringsKt.isBlank(title)) {
                title = FilesKt.getNameWithoutExtension(pathFile);
            }
            long id = it.getLong(colID);
            // The URI is the collection URI plus the row ID, e.g. ID 42 appends "/42".
            Uri uri = ContentUris.withAppendedId(MyDocuments.INSTANCE.getVideoUri(), id);
            Long size = it.isNull(colSize) ? null : it.getLong(colSize);
            MediaEntity entity = new MediaEntity(uri, path, title, size != null ? size : 0L);
            entity.setDuration(duration);
            File parentFile = pathFile.getParentFile();
            // The folder's whole name, so "my.clips" stays "my.clips".
            entity.setDirName(parentFile != null ? parentFile.getName() : null);
            Integer width = it.isNull(colWidth) ? null : it.getInt(colWidth);
            // -1 marks an unknown width or height.
            entity.setWidth(width != null ? width : -1);
            Integer height = it.isNull(colHeight) ? null : it.getInt(colHeight);
            entity.setHeight(height != null ? height : -1);
            AndroidUtilsKt.logDebug("VideoLoader", "entity=" + entity);
            result.add(entity);
        }
        return result;
    }

    public final ArrayList<MediaEntity> loadVideos() {
        Function1<Exception, Unit> onError = VideoLoadErrorHandler.INSTANCE;
        try {
            Cursor cursor = queryVideos();
            // A null cursor returns null, the same as a failure, while a query with no matching
            // rows returns an empty list.
            if (cursor == null) {
                return null;
            }
            try (Cursor it = cursor) {
                return readVideos(it);
            }
        } catch (Exception e) {
            // The error is logged, and control falls through to return null.
            if (onError != null) {
                onError.invoke(e);
            } else if (AppState.isDebug()) {
                throw e;
            }
        }
        return null;
    }
}

/*
 * Keeps a TreeMap from row id to a real file, plus durations for rows made by addVideo, with one
 * id counter shared by insert and addVideo. The order insert then openFile matters: insert only
 * records a path, and openFile makes the parent folders and, in a writing mode, the file. update
 * and delete act on the disk file and on the map together. query answers in one of two shapes: a
 * seven-column listing by position, or an id lookup by path.
 */
package com.selletra.splitvideo.convert;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.selletra.splitvideo.mydocuments.MyDocuments;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's media store for tests: rows of files under the public folders. Insert makes a row,
 * opening it makes the file, an update of the display name renames the file, delete removes it.
 * A query with no selection lists the rows as the picker's VideoLoader reads them.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * A TreeMap, so listings come back in ascending id, which is the order the rows were made in.
     */
    private final Map<Long, File> rows = new TreeMap<>();
    /**
     * Filled only by addVideo; a row made by insert reports 0 in a listing.
     */
    private final Map<Long, Long> durations = new TreeMap<>();
    /**
     * Incremented by both insert and addVideo, so ids never repeat within one provider; the first
     * row's uri ends in /1.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // the storage root the app saw first: Robolectric gives each test a new one, MyDocuments
        // keeps its folder from the first
        File root = MyDocuments.INSTANCE.getVideoDir().getParentFile().getParentFile();
        // RELATIVE_PATH and DISPLAY_NAME are joined under that root, for example "Movies/Out" and
        // "a.mp4" give root/Movies/Out/a.mp4; nothing is made on disk here.
        File file = new File(new File(root, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        rows.put(nextId, file);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // An id that was never inserted or was deleted finds no file and ends in
        // FileNotFoundException.
        File file = rows.get(ContentUris.parseId(uri));
        if (file == null) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        // Folders are made here rather than in insert; a mode such as "w" then creates the file
        // itself.
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** A video file of some bytes and its row, as the camera would leave them; returns the row's uri. */
    public Uri addVideo(File file, long durationMs) throws IOException {
        file.getParentFile().mkdirs();
        // 2048 zero bytes, so the row's size in a listing is 2048.
        java.nio.file.Files.write(file.toPath(), new byte[2048]);
        durations.put(nextId, durationMs);
        rows.put(nextId, file);
        // The uri is always under the external video collection, whatever uri an insert was given.
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, nextId++);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The values go in by position, so the projection must have seven columns: id, path,
        // title, size, duration, width and height; MatrixCursor rejects a row of another length.
        if (selection == null) {
            MatrixCursor list = new MatrixCursor(projection);
            for (Map.Entry<Long, File> row : rows.entrySet()) {
                File file = row.getValue();
                // The pattern drops only the last extension, so "a.part.mp4" becomes "a.part", and
                // a name with no dot stays whole; every row reports 1920 by 1080.
                list.addRow(new Object[]{row.getKey(), file.getPath(), file.getName().replaceFirst("\\.[^.]*$", ""),
                        file.length(), durations.getOrDefault(row.getKey(), 0L), 1920, 1080});
            }
            return list;
        }
        // The selection's text is never read: rows match when their path equals args[0], and null
        // args give an empty cursor.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        for (Map.Entry<Long, File> row : rows.entrySet()) {
            if (args != null && row.getValue().getPath().equals(args[0])) {
                cursor.addRow(new Object[]{row.getKey()});
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        long id = ContentUris.parseId(uri);
        File file = rows.get(id);
        // Only DISPLAY_NAME is read from the values, and the file stays in its folder.
        File renamed = new File(file.getParentFile(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // A failed rename leaves the row on its old file and reports 0 rows changed.
        if (!file.renameTo(renamed)) {
            return 0;
        }
        rows.put(id, renamed);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        File file = rows.remove(ContentUris.parseId(uri));
        // The row is removed even if the file is not; 1 is returned only when the row existed and
        // its file was deleted.
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }

    /** Creates a source video file with some bytes, outside the output folder. */
    public static File sourceFile(String name) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        // 1024 zero bytes, a length apart from addVideo's 2048.
        java.nio.file.Files.write(file.toPath(), new byte[1024]);
        return file;
    }
}

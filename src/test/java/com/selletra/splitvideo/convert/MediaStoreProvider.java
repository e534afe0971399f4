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
 */
public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, File> rows = new TreeMap<>();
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
        File file = new File(new File(root, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        rows.put(nextId, file);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        File file = rows.get(ContentUris.parseId(uri));
        if (file == null) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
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
        File renamed = new File(file.getParentFile(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        if (!file.renameTo(renamed)) {
            return 0;
        }
        rows.put(id, renamed);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        File file = rows.remove(ContentUris.parseId(uri));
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
        java.nio.file.Files.write(file.toPath(), new byte[1024]);
        return file;
    }
}

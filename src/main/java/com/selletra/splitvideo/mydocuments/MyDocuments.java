/*
 * Allocates output video files under the public Movies/BestSplitter folder and exposes that folder
 * and the MediaStore video collection URI. createVideoFiles derives one name per cut range and
 * calls createVideoFile for each. createVideoFile picks a free file name, then either registers it
 * in MediaStore (API levels above Q) or makes sure the folder exists. The singleton holds no
 * mutable state, because videoDir and VIDEO_URI are fixed when the class loads.
 */
package com.selletra.splitvideo.mydocuments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Range;

import app.base.AppState;
import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.delay.ExtensionKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MyDocuments {
    public static final MyDocuments INSTANCE = new MyDocuments();

    /**
     * The same relative path serves as the MediaStore RELATIVE_PATH and for resolving videoDir, so
     * both routes target one folder.
     */
    private static final String VIDEO_DIR_NAME = Environment.DIRECTORY_MOVIES + "/BestSplitter";

    private static final Uri VIDEO_URI;

    private static final File videoDir;

    static {
        VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        videoDir = Environment.getExternalStoragePublicDirectory(VIDEO_DIR_NAME);
    }

    private MyDocuments() {
    }

    /**
     * The returned File is the same whether MediaStore registration succeeds, gets a null row or
     * descriptor, or throws; exceptions from the inner block are only logged through
     * MyDocumentsErrorHandler.
     */
    public final File createVideoFile(String finalTitle) {
        File newFile = ExtensionKt.nextAvailableFile(new File(videoDir, finalTitle + ".mp4"));

        // The comparison is strict, so API 29 itself takes the mkdirs branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // Register the file in MediaStore so it can be written under the public Movies folder
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, newFile.getName());
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, VIDEO_DIR_NAME);
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            // This label prefixes the start and failure log lines for this file.
            String operationName = "创建" + VIDEO_DIR_NAME + "/" + finalTitle;
            Function1<Exception, Unit> onError = new MyDocumentsErrorHandler(operationName);
            try {
                AndroidUtilsKt.logDebug("MyDocuments", operationName + " 开始：" + values);
                ContentResolver contentResolver = AppState.getAppContext().getContentResolver();
                Uri uri = contentResolver.insert(VIDEO_URI, values);
                if (uri == null) {
                    return newFile;
                }
                ParcelFileDescriptor descriptor;
                try {
                    // A failure to open the descriptor is handled like a null descriptor: the file
                    // is returned without further steps.
                    descriptor = contentResolver.openFileDescriptor(uri, "rw");
                } catch (Exception e) {
                    AppState.isDebug();
                    descriptor = null;
                }
                if (descriptor == null) {
                    return newFile;
                }
                // The descriptor is closed at once; nothing is written through it here.
                descriptor.close();
            } catch (Exception e) {
                onError.invoke(e);
            }
        } else if (!videoDir.exists()) {
            // On older levels the caller writes newFile directly, so its folder must exist first.
            videoDir.mkdirs();
        }
        return newFile;
    }

    /**
     * 创建视频文件
     *
     * @param fileTitle   视频文件名根
     * @param rangeList   剪切范围列表
     * @return 视频文件及对应的剪切范围列表
     */
    public final List<Pair<File, Range<Long>>> createVideoFiles(String fileTitle, Range<Long>[] rangeList) {
        ArrayList<Pair<File, Range<Long>>> list = new ArrayList<>();
        int index = 0;
        for (Range<Long> range : rangeList) {
            index++;
            // Names are 1-based: one range with title "clip" gives "clip", three ranges give
            // "clip_1", "clip_2", "clip_3".
            String name = rangeList.length == 1 ? fileTitle : fileTitle + "_" + index;
            File file = INSTANCE.createVideoFile(name);
            list.add(new Pair<>(file, range));
        }
        return list;
    }

    public final File getVideoDir() {
        return videoDir;
    }

    public final Uri getVideoUri() {
        return VIDEO_URI;
    }

    /**
     * listFiles returns null when the folder is missing or not a directory, which yields false.
     */
    public final boolean hasVideos() {
        File[] files = videoDir.listFiles();
        return files != null && files.length != 0;
    }
}

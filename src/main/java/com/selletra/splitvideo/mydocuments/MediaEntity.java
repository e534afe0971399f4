/*
 * Describes one media file by its content URI, path, title and byte size, and adds video metadata
 * that starts at -1 and is read on demand. confirmInfo opens a MediaMetadataRetriever on the URI,
 * fills only the fields that are still negative, then sets hasVideo. Display size and formatted
 * size are Kotlin Lazy values, computed once on first use. renameAsMedia and shareMedia resolve a
 * MediaStore URI from the path, then update that row or share it, and log an analytics event.
 * Equality, hashing and parcelling use only uri, path, title and size.
 */
package com.selletra.splitvideo.mydocuments;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import com.selletra.splitvideo.analytics.FirebaseHelper;
import com.selletra.splitvideo.delay.ExtensionKt;

import app.base.AppState;
import app.util.AndroidUtilsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.Collections;

public final class MediaEntity implements Parcelable {
    /**
     * Android locates this static field by the name CREATOR. It is built through the constructor
     * that takes a Kotlin DefaultConstructorMarker, and null is passed for that marker.
     */
    public static final EntityCreator CREATOR = new EntityCreator(null);
    private final Uri uri;
    private final String path;
    private final String title;
    private final long size;
    /**
     * Duration, width, height, rotation and bitrate use -1 to mean not yet read, and confirmInfo
     * treats any negative value as missing.
     */
    private long duration;
    private int width;
    private int height;
    private int rotation;
    private int bitrate;
    /**
     * Each Lazy field runs its initializer once, on the first getValue, and keeps the result.
     */
    private final Lazy<String> sizeText;
    private final Lazy<Size> displaySize;
    /**
     * Null until setDirName is called; it is neither parcelled nor part of equality.
     */
    private String dirName;
    /**
     * Starts true, and only confirmInfo changes it, based on whether the retriever reports the
     * has-video key.
     */
    private boolean hasVideo;

    public MediaEntity(Uri uri, String path, String title, long size) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(title, "title");
        this.uri = uri;
        this.path = path;
        this.title = title;
        this.size = size;
        this.duration = -1L;
        this.width = -1;
        this.height = -1;
        this.rotation = -1;
        this.bitrate = -1;
        this.hasVideo = true;
        final class SizeTextInitializer extends Lambda<String> implements Function0<String> {
            SizeTextInitializer() {
                super(0);
            }

            @Override
            public final String invoke() {
                return ExtensionKt.formatFileSize(MediaEntity.this.getSize());
            }
        }
        // size is final, so the cached text never goes stale.
        this.sizeText = LazyKt.lazy(new SizeTextInitializer());
        final class DisplaySizeInitializer extends Lambda<Size> implements Function0<Size> {
            DisplaySizeInitializer() {
                super(0);
            }

            @Override
            public final Size invoke() {
                // Width, height and rotation are read at the first getDisplaySize call and the
                // Size is then cached. A call before confirmInfo therefore keeps Size(-1, -1) even
                // after the metadata is filled in.
                int displayWidth = MediaEntity.this.getWidth();
                int displayHeight = MediaEntity.this.getHeight();
                // Rotated by 90 or 270 degrees: swap width and height
                if (MediaEntity.this.getRotation() >= 0 && MediaEntity.this.getRotation() / 90 % 2 != 0) {
                    // Example: 1920x1080 with rotation 90 gives 90/90 = 1, which is odd, so the
                    // result is Size(1080, 1920). Rotation 180 gives 2, which is even, so nothing
                    // is swapped. Rotation -1 fails the first check.
                    displayWidth = MediaEntity.this.getHeight();
                    displayHeight = MediaEntity.this.getWidth();
                }
                return new Size(displayWidth, displayHeight);
            }
        }
        this.displaySize = LazyKt.lazy(new DisplaySizeInitializer());
    }

    public MediaEntity(Parcel parcel) {
        // Reads uri, path, title and size in the order writeToParcel writes them; the metadata
        // fields get their constructor defaults.
        this(readUri(parcel), readNonNullString(parcel), readNonNullString(parcel), parcel.readLong());
    }

    private static Uri readUri(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The Uri class loader lets the Parcel rebuild the stored Uri, and checkNotNull throws if
        // a null was written.
        Parcelable value = parcel.readParcelable(Uri.class.getClassLoader());
        Intrinsics.checkNotNull(value);
        return (Uri) value;
    }

    private static String readNonNullString(Parcel parcel) {
        String value = parcel.readString();
        // A null string in the Parcel throws here, before the constructor's non-null checks are
        // reached.
        Intrinsics.checkNotNull(value);
        return value;
    }

    public final void confirmInfo() {
        // One negative field triggers a full retriever pass. Each field below is read only if it
        // is still negative, so values already set by setters or by an earlier call are kept.
        if (this.rotation < 0 || this.width < 0 || this.height < 0 || this.duration < 0L || this.bitrate < 0) {
            AndroidUtilsKt.logDebug("MediaEntity", "confirmInfo begin");
            // Exceptions from the retriever go to this logger and are swallowed, so confirmInfo
            // does not throw them itself.
            Function1<Exception, Unit> errorLogger = ConfirmInfoErrorLogger.INSTANCE;

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Opens the content URI through the application context. If this throws, every
                // field stays as it was.
                retriever.setDataSource(AppState.getAppContext(), this.getUri());
                if (this.getRotation() < 0) {
                    // A missing or non-numeric rotation falls back to 0. For example, a null
                    // result and the text "abc" both give null from toIntOrNull and leave 0.
                    int rotation = 0;
                    String metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    Integer parsed;
                    if (metadata != null) {
                        parsed = StringsKt.toIntOrNull(metadata);
                    } else {
                        parsed = null;
                    }

                    if (parsed != null) {
                        rotation = parsed;
                    }

                    this.setRotation(rotation);
                }

                if (this.getWidth() < 0) {
                    // Width and height fall back to 1 when missing or unparsable, whereas
                    // rotation, duration and bitrate fall back to 0.
                    int width = 1;
                    String metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    Integer parsed;
                    if (metadata != null) {
                        parsed = StringsKt.toIntOrNull(metadata);
                    } else {
                        parsed = null;
                    }

                    if (parsed != null) {
                        width = parsed;
                    }

                    this.setWidth(width);
                }

                if (this.getHeight() < 0) {
                    int height = 1;
                    String metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    Integer parsed;
                    if (metadata != null) {
                        parsed = StringsKt.toIntOrNull(metadata);
                    } else {
                        parsed = null;
                    }

                    if (parsed != null) {
                        height = parsed;
                    }

                    this.setHeight(height);
                }

                String metadata;
                long duration;
                if (this.getDuration() < 0L) {
                    // Duration is the retriever's value in milliseconds, parsed as a long; null or
                    // unparsable text gives 0.
                    metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (metadata != null) {
                        Long parsedDuration = StringsKt.toLongOrNull(metadata);
                        if (parsedDuration != null) {
                            duration = parsedDuration;
                        } else {
                            duration = 0L;
                        }
                    } else {
                        duration = 0L;
                    }

                    this.setDuration(duration);
                }

                if (this.getBitrate() < 0) {
                    int bitrate = 0;
                    Integer parsedBitrate;
                    metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    if (metadata != null) {
                        parsedBitrate = StringsKt.toIntOrNull(metadata);
                    } else {
                        parsedBitrate = null;
                    }

                    if (parsedBitrate != null) {
                        bitrate = parsedBitrate;
                    }

                    this.setBitrate(bitrate);
                }

                // hasVideo becomes true for any non-null value of this key, whatever its text. It
                // is rewritten on every pass, even when only one other field was missing.
                metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                boolean present;
                if (metadata != null) {
                    present = true;
                } else {
                    present = false;
                }

                this.setHasVideo(present);
            } catch (Exception exception) {
                // A throw partway through keeps the fields already set and leaves later ones
                // negative, so the next confirmInfo call reads those again.
                if (errorLogger != null) {
                    errorLogger.invoke(exception);
                } else if (AppState.isDebug()) {
                    throw sneakyThrow(exception);
                }
            } finally {
                // Released also when setDataSource or a read throws.
                try {
                    // A failure in release is also only logged, so it cannot replace the outcome
                    // of the try block.
                    retriever.release();
                } catch (Exception exception) {
                    errorLogger.invoke(exception);
                }
            }

            AndroidUtilsKt.logDebug("MediaEntity", "confirmInfo end");
        }

        // Logged on every call, including calls where no metadata needed reading.
        AndroidUtilsKt.logDebug("MediaEntity", "entityInfo=" + this);
    }

    public final Size getDisplaySize() {
        return this.displaySize.getValue();
    }

    public final int getBitrate() {
        return this.bitrate;
    }

    public final String getDirName() {
        return this.dirName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final long getDuration() {
        return this.duration;
    }

    @Override
    public boolean equals(Object other) {
        // Compares only uri, path, title and size, so entities that differ only in metadata or
        // dirName are equal; hashCode uses the same four fields.
        if (this == other) {
            return true;
        } else if (!(other instanceof MediaEntity)) {
            return false;
        } else {
            MediaEntity that = (MediaEntity) other;
            if (!Intrinsics.areEqual(this.uri, that.uri)) {
                return false;
            } else if (!Intrinsics.areEqual(this.path, that.path)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else {
                return this.size == that.size;
            }
        }
    }

    public final boolean hasVideo() {
        return this.hasVideo;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public int hashCode() {
        int uriHash = this.uri.hashCode();
        int pathHash = this.path.hashCode();
        int titleHash = this.title.hashCode();
        byte prime = 31;
        // Combines the four hashes with the multiplier 31 in the order uri, path, title, size; int
        // overflow simply wraps.
        return ((uriHash * prime + pathHash) * prime + titleHash) * prime + Long.hashCode(this.size);
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final long getSize() {
        return this.size;
    }

    public final String getFormattedSize() {
        return this.sizeText.getValue();
    }

    public final String getTitle() {
        return this.title;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final int getWidth() {
        return this.width;
    }

    public final Uri getMediaUri() {
        // Queried afresh on each call, not cached. Callers treat a null result as meaning there is
        // no media row.
        return MediaEntityUtilsKt.queryMediaStoreUri(this.path);
    }

    /**
     * Kotlin sees this as a suspend function; the result is there at once, so it never suspends.
     * With no media URI it gives false and logs no analytics event.
     */
    public final Object renameAsMedia(final String targetFileName, Continuation<? super Boolean> continuation) {
        // Stays true unless target is cleared below, which marks failure.
        boolean renamed = true;
        Uri mediaUri = this.getMediaUri();
        if (mediaUri == null) {
            return false;
        } else {
            // Example: path /x/clip.mp4 with targetFileName "new" gives target /x/new.mp4, and
            // only its name is used.
            File file = new File(this.getPath());
            // The new name is targetFileName plus a dot plus the original file's extension. It
            // stays in the original parent directory.
            File target = new File(file.getParentFile(), targetFileName + "." + FilesKt.getExtension(file));
            ContentValues values = new ContentValues();
            // Only DISPLAY_NAME is changed, in the MediaStore row. No file operation is made here,
            // so path and this entity keep the old name.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
            // A final copy for the local class, because target is reassigned to null on failure.
            final File newFile = target;
            final class RenameErrorLogger extends Lambda<Unit> implements Function1<Exception, Unit> {
                RenameErrorLogger() {
                    super(1);
                }

                public final void logRenameError(Exception exception) {
                    Intrinsics.checkNotNullParameter(exception, "$this$safe");
                    AndroidUtilsKt.logDebug("MediaEntity",
                            "renameAsMedia失败，原文件：" + MediaEntity.this.getPath()
                            + " 新文件:" + newFile.getAbsolutePath() + " error:" + exception.getMessage());
                }

                @Override
                public Unit invoke(Exception argument) {
                    logRenameError(argument);
                    return Unit.INSTANCE;
                }
            }
            Function1<Exception, Unit> errorLogger = new RenameErrorLogger();
            try {
                // Only an updated row counts as success; none, or an exception, gives false.
                if (AppState.getAppContext().getContentResolver().update(mediaUri, values, null, null) > 0) {
                    AndroidUtilsKt.logDebug("MediaEntity", "renameAsMedia成功，原文件：" + this.getPath() + " 新文件:" + target.getAbsolutePath());
                } else {
                    // A row count of zero means no row was changed, and clearing target reports
                    // failure.
                    target = null;
                }
            } catch (Exception exception) {
                // An exception from update is logged with both paths and turned into a false
                // result.
                errorLogger.invoke(exception);
                target = null;
            }

            if (target == null) {
                renamed = false;
            }

            // Logged for both outcomes, but only when a media URI existed.
            FirebaseHelper.logEvent("ResultRename_" + (renamed ? "Success" : "Failure"));
            return renamed;
        }
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public final void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    @Override
    public String toString() {
        // uri and hasVideo are left out of this text.
        return "MediaEntity(path=\'" + this.path + "\', title=\'" + this.title + "\', size=" + this.size + ", dirName=" + this.dirName + ", duration=" + this.duration + ", width=" + this.width + ", height=" + this.height + ", rotation=" + this.rotation + ", bitrate=" + this.bitrate + ')';
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    /**
     * Only these four values are written. A parcelled copy loses duration, width, height, rotation,
     * bitrate, dirName and hasVideo, which return to -1, null and true. The order must match the
     * constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The flags are passed on to the Uri's own parcelling.
        parcel.writeParcelable(this.uri, flags);
        parcel.writeString(this.path);
        parcel.writeString(this.title);
        parcel.writeLong(this.size);
    }

    public final void shareMedia() {
        Uri mediaUri = this.getMediaUri();
        String tag = "MediaEntity";
        // String.valueOf makes a null URI log as "null".
        String uriText = String.valueOf(mediaUri);
        AndroidUtilsKt.logDebug(tag, "insertMediaStore uri:" + uriText);
        if (mediaUri != null) {
            // Shares a single-element list holding the MediaStore URI.
            MediaEntityUtilsKt.shareVideos("ResultShare", Collections.singletonList(mediaUri));
        } else {
            // Without a MediaStore URI nothing is shared, and only the failure event is logged.
            FirebaseHelper.logEvent("ResultShare_Failure");
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original exception is thrown unchanged.
        // The RuntimeException return type only lets a caller write throw sneakyThrow(e); the
        // method never returns.
        throw (T) thrown;
    }

    /**
     * Rebuilds entities for the Parcelable framework through the Parcel constructor.
     */
    public static final class EntityCreator implements Creator<MediaEntity> {
        private EntityCreator() {
        }

        /**
         * Public entry that takes a Kotlin DefaultConstructorMarker and ignores it; CREATOR is
         * created through this constructor with null.
         */
        public EntityCreator(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public MediaEntity createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new MediaEntity(parcel);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            // Returns an array of nulls of the requested length, as Parcelable.Creator requires.
            return new MediaEntity[size];
        }
    }
}

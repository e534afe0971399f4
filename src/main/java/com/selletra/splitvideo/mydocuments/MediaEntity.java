package com.selletra.splitvideo.mydocuments;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import com.selletra.splitvideo.analytics.Analytics;
import com.selletra.splitvideo.util.FormatUtils;
import com.library.util.LogUtils;

import f.b0.j.a.h;
import f.e0.d.l;
import f.e0.d.m;
import f.i;
import f.o;
import f.x;

import java.io.File;

import lib.base.app.core.AppHolder;

/**
 * Metadata fields start at -1, meaning "not read yet". Only uri, path, title and size are
 * parcelled or compared.
 */
public final class MediaEntity implements Parcelable {
    public static final EntityCreator CREATOR = new EntityCreator(null);
    private final Uri uri;
    private final String path;
    private final String title;
    private final long size;
    private long duration;
    private int width;
    private int height;
    private int rotation;
    private int bitrate;
    private final f.g sizeText;
    private final f.g displaySize;
    private String dirName;
    private boolean hasVideo;

    public MediaEntity(Uri uri, String path, String title, long size) {
        l.e(uri, "uri");
        l.e(path, "path");
        l.e(title, "title");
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
        final class SizeTextInitializer extends m<String> implements f.e0.c.a<String> {
            SizeTextInitializer() {
                super(0);
            }

            @Override
            public final String c() {
                return FormatUtils.formatFileSize(MediaEntity.this.getSize());
            }
        }
        this.sizeText = i.b(new SizeTextInitializer());
        final class DisplaySizeInitializer extends m<Size> implements f.e0.c.a<Size> {
            DisplaySizeInitializer() {
                super(0);
            }

            @Override
            public final Size c() {
                // Example: 1920x1080 with rotation 90 or 270 gives 1080x1920, and 180 keeps
                // 1920x1080. A negative (unread) rotation leaves the size unswapped.
                int displayWidth = MediaEntity.this.getWidth();
                int displayHeight = MediaEntity.this.getHeight();
                // Rotated by 90 or 270 degrees: swap width and height
                if (MediaEntity.this.getRotation() >= 0 && MediaEntity.this.getRotation() / 90 % 2 != 0) {
                    displayWidth = MediaEntity.this.getHeight();
                    displayHeight = MediaEntity.this.getWidth();
                }
                return new Size(displayWidth, displayHeight);
            }
        }
        this.displaySize = i.b(new DisplaySizeInitializer());
    }

    /**
     * Java evaluates arguments left to right, so the two string reads give path then title. This
     * matches the write order in writeToParcel.
     */
    public MediaEntity(Parcel parcel) {
        this(readUri(parcel), readNonNullString(parcel), readNonNullString(parcel), parcel.readLong());
    }

    private static Uri readUri(Parcel parcel) {
        l.e(parcel, "parcel");
        Parcelable value = parcel.readParcelable(Uri.class.getClassLoader());
        l.c(value);
        return (Uri) value;
    }

    private static String readNonNullString(Parcel parcel) {
        String value = parcel.readString();
        l.c(value);
        return value;
    }

    /**
     * Does nothing unless some field is still negative. Inside the block, each field is read only
     * while still negative, so values already set through setters are kept. hasVideo is read again
     * every time the block runs.
     */
    public final void confirmInfo() {
        if (this.rotation < 0 || this.width < 0 || this.height < 0 || this.duration < 0L || this.bitrate < 0) {
            LogUtils.log("MediaEntity", "confirmInfo begin");
            f.e0.c.l errorLogger = ConfirmInfoErrorLogger.INSTANCE;

            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(AppHolder.getContext(), this.getUri());
                // With no value, rotation becomes 0. Any value of 0 or more marks the field as
                // read.
                if (this.getRotation() < 0) {
                    int rotation = 0;
                    String metadata = retriever.extractMetadata(24);
                    Integer parsed;
                    if (metadata != null) {
                        parsed = f.k0.f_2.b(metadata);
                    } else {
                        parsed = null;
                    }

                    if (parsed != null) {
                        rotation = parsed;
                    }

                    this.setRotation(rotation);
                }

                // Width and height default to 1, not 0, when no value comes back.
                if (this.getWidth() < 0) {
                    int width = 1;
                    String metadata = retriever.extractMetadata(18);
                    Integer parsed;
                    if (metadata != null) {
                        parsed = f.k0.f_2.b(metadata);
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
                    String metadata = retriever.extractMetadata(19);
                    Integer parsed;
                    if (metadata != null) {
                        parsed = f.k0.f_2.b(metadata);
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
                // With no value, duration becomes 0, which keeps it from being read again later.
                if (this.getDuration() < 0L) {
                    metadata = retriever.extractMetadata(9);
                    if (metadata != null) {
                        Long parsedDuration = f.k0.f_2.d(metadata);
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
                    metadata = retriever.extractMetadata(20);
                    if (metadata != null) {
                        parsedBitrate = f.k0.f_2.b(metadata);
                    } else {
                        parsedBitrate = null;
                    }

                    if (parsedBitrate != null) {
                        bitrate = parsedBitrate;
                    }

                    this.setBitrate(bitrate);
                }

                // hasVideo depends only on whether this key returns a string, not on what the
                // string contains.
                metadata = retriever.extractMetadata(16);
                boolean present;
                if (metadata != null) {
                    present = true;
                } else {
                    present = false;
                }

                this.setHasVideo(present);
                retriever.release();
            } catch (Exception exception) {
                if (errorLogger != null) {
                    errorLogger.h(exception);
                } else if (AppHolder.isDebug()) {
                    throw sneakyThrow(exception);
                }
            }

            LogUtils.log("MediaEntity", "confirmInfo end");
        }

        // Logged even when no metadata was read, so the current state always shows up.
        LogUtils.log("MediaEntity", l.k("entityInfo=", this));
    }

    public final Size getDisplaySize() {
        return (Size) this.displaySize.getValue();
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

    /**
     * Equality and hashCode use only uri, path, title and size. Filling in metadata through
     * confirmInfo never changes equality or the hash.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MediaEntity)) {
            return false;
        } else {
            MediaEntity that = (MediaEntity) other;
            if (!l.a(this.uri, that.uri)) {
                return false;
            } else if (!l.a(this.path, that.path)) {
                return false;
            } else if (!l.a(this.title, that.title)) {
                return false;
            } else {
                return this.size == that.size;
            }
        }
    }

    public final boolean getHasVideo() {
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
        return ((uriHash * prime + pathHash) * prime + titleHash) * prime + Long.hashCode(this.size);
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final long getSize() {
        return this.size;
    }

    public final String getSizeText() {
        return (String) this.sizeText.getValue();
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
        return MediaStoreHelper.queryMediaUri(this.path);
    }

    /**
     * Suspends until a Boolean result is available. With no media URI it resumes with false and
     * logs no analytics event.
     */
    public final Object renameAsMedia(final String targetFileName, f.b0.d_2<? super Boolean> continuation) {
        boolean renamed = true;
        kotlinx.coroutines.i cancellable = new kotlinx.coroutines.i<>(f.b0.i.b_2.b(continuation), 1);
        cancellable.A();
        Uri mediaUri = this.getMediaUri();
        if (mediaUri == null) {
            Boolean result = f.b0.j.a.b_2.a(false);
            o.a companion = o.a;
            cancellable.g(o.a(result));
        } else {
            File file = new File(this.getPath());
            // The new name is targetFileName plus a dot plus the value taken from the original
            // file. It stays in the original parent directory.
            File target = new File(file.getParentFile(), targetFileName + "." + f.d0.b_2.d(file));
            ContentValues values = new ContentValues();
            // Only the MediaStore display-name column is updated. The File objects serve to build
            // the name and the log text.
            values.put("_display_name", target.getName());
            final File newFile = target;
            final class RenameErrorLogger extends m implements f.e0.c.l {
                RenameErrorLogger() {
                    super(1);
                }

                public final void logRenameError(Exception exception) {
                    l.e(exception, "$this$safe");
                    LogUtils.log("MediaEntity",
                            "renameAsMedia失败，原文件：" + MediaEntity.this.getPath()
                            + " 新文件:" + newFile.getAbsolutePath() + " error:" + exception.getMessage());
                }

                @Override
                public Object h(Object argument) {
                    logRenameError((Exception) argument);
                    return x.a;
                }
            }
            f.e0.c.l<Exception, x> errorLogger = new RenameErrorLogger();
            try {
                // Any row count of 0 or more counts as success, including 0. Only a negative count
                // or an exception gives false.
                if (AppHolder.getContext().getContentResolver().update(mediaUri, values, null, null) >= 0) {
                    LogUtils.log("MediaEntity", "renameAsMedia成功，原文件：" + this.getPath() + " 新文件:" + target.getAbsolutePath());
                } else {
                    target = null;
                }
            } catch (Exception exception) {
                errorLogger.h(exception);
                target = null;
            }

            if (target == null) {
                renamed = false;
            }

            Boolean result = f.b0.j.a.b_2.a(renamed);
            o.a companion = o.a;
            cancellable.g(o.a(result));
            Analytics analytics = Analytics.INSTANCE;
            // Logged after the result is delivered, for both outcomes, but only when a media URI
            // existed.
            Analytics.logEvent(l.k("ResultRename_", renamed ? "Success" : "Failure"), null, 2, null);
        }

        Object outcome = cancellable.x();
        if (outcome == f.b0.i.b_2.c()) {
            h.c(continuation);
        }

        return outcome;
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
     * Only these four values are written. A parcelled copy loses duration, size, rotation,
     * bitrate, dirName and hasVideo, which return to -1, null and true. The order must match the
     * constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        l.e(parcel, "parcel");
        parcel.writeParcelable(this.uri, flags);
        parcel.writeString(this.path);
        parcel.writeString(this.title);
        parcel.writeLong(this.size);
    }

    /**
     * Inserts nothing. It looks up the existing media URI and passes it to share. If none is
     * found, it logs a failure event instead.
     */
    public final void insertMediaStore() {
        Uri mediaUri = this.getMediaUri();
        String tag = "MediaEntity";
        String uriText = String.valueOf(mediaUri);
        LogUtils.log(tag, "insertMediaStore uri:" + uriText);
        if (mediaUri != null) {
            MediaStoreHelper.share("ResultShare", f.z.h.d(new Uri[]{mediaUri}));
        } else {
            Analytics analytics = Analytics.INSTANCE;
            Analytics.logEvent("ResultShare_Failure", null, 2, null);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class EntityCreator implements Creator<MediaEntity> {
        private EntityCreator() {
        }

        public EntityCreator(f.e0.d.h marker) {
            this();
        }

        @Override
        public MediaEntity createFromParcel(Parcel parcel) {
            l.e(parcel, "parcel");
            return new MediaEntity(parcel);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    }
}

/*
 * Builds and posts the conversion notifications through the system NotificationManager obtained
 * from the app context. The progress notification and the foreground-service notification share id
 * 2222 on the CONVERTING channel. Each progress update therefore replaces the one before, and
 * cancelProgressNotification removes whichever is showing. Completion notifications go to the
 * CONVERT_FINISHED channel with a new id from a counter, so several can be on screen at once. On
 * API 26 and above, createChannels has to run before posting, because Android does not show a
 * notification whose channel does not exist. All posting goes through notifySafely.
 */
package com.selletra.splitvideo.convert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.base.AppState;
import app.util.AndroidUtilsKt;
import app.util.StringUtils;

import com.selletra.splitvideo.mydocuments.MediaEntity;
import com.selletra.splitvideo.result.MediaResultActivity;
import com.selletra.video.split.R;

import kotlin.Unit;

import java.util.concurrent.atomic.AtomicInteger;

public final class ConvertNotifier {
    public static final ConvertNotifier INSTANCE = new ConvertNotifier();

    /**
     * The counter is read with incrementAndGet, so the first completion id is 223, then 224, and
     * so on.
     */
    private static final AtomicInteger nextId = new AtomicInteger(222);

    /**
     * Resolved once when the class loads, with an empty progress argument, and used only as the
     * channel's user-visible name.
     */
    private static final String convertingTitle = StringUtils.getString(R.string.converting, "");
    private static final String completedTitle = StringUtils.getString(R.string.convert_completed);

    private ConvertNotifier() {
    }

    /**
     * Clears id 2222, the id shared by showProgress and startForegroundNotification. If the
     * manager is unavailable nothing is cancelled, but the log line still runs.
     */
    public final void cancelProgressNotification() {
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            manager.cancel(2222);
        }
        AndroidUtilsKt.logError("ConvertService", "cancelConvertNotification");
    }

    private int nextNotificationId() {
        return nextId.incrementAndGet();
    }

    public final void createChannels() {
        // Channels exist only from API 26. Below that, NotificationCompat ignores the channel id
        // given to the builders.
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel(
                    "com.selletra.video.split.CONVERTING",
                    convertingTitle,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            // Completion alerts get high importance, while progress updates stay at default
            // importance.
            createChannel(
                    "com.selletra.video.split.CONVERT_FINISHED",
                    completedTitle,
                    NotificationManager.IMPORTANCE_HIGH
            );
        }
    }

    /**
     * 更新视频转换进度到通知
     */
    public final void showProgress(String title, int progress) {
        Notification notification = buildProgressNotification(title, progress);
        if (notification == null) {
            return;
        }
        // Posting under the fixed id 2222 replaces the previous progress notification in place
        // rather than adding a new one.
        notifySafely(2222, notification);
    }

    private Notification buildProgressNotification(String title, int progress) {
        // The int progress is concatenated into the title, so 42 becomes "42%". setOnlyAlertOnce
        // keeps repeated updates under the same id from sounding again, and tapping the
        // notification opens ConvertActivity's restart intent.
        return new NotificationCompat.Builder(AppState.getAppContext(), "com.selletra.video.split.CONVERTING")
                .setContentTitle(StringUtils.getString(R.string.converting, progress + "%"))
                .setContentText(title)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.icon_logo_notification)
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(ConvertActivity.Companion.createRestartIntent())
                .setWhen(AndroidUtilsKt.getCurrentTime())
                .build();
    }

    /**
     * 通知文件转换完成
     */
    public final void showFinished(MediaEntity entity) {
        Notification notification = buildFinishedNotification(entity);
        // A fresh id on every call, so an earlier completion notification for another file is not
        // overwritten.
        notifySafely(nextNotificationId(), notification);
        AndroidUtilsKt.logError("ConvertService", "sendFinishNotification");
    }

    private Notification buildFinishedNotification(MediaEntity entity) {
        // The same PendingIntent serves as both the tap action and the full-screen intent.
        PendingIntent pendingIntent = MediaResultActivity.Companion.createResultIntent(entity);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppState.getAppContext(),
                "com.selletra.video.split.CONVERT_FINISHED")
                .setContentTitle(StringUtils.getString(R.string.convert_completed))
                .setContentText(entity.getTitle())
                .setSmallIcon(R.drawable.icon_logo_notification)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setWhen(AndroidUtilsKt.getCurrentTime());
        builder.setFullScreenIntent(pendingIntent, true);
        return builder.build();
    }

    /**
     * 通过通知开启预览页面
     */
    public final void showOutputs(String[] outputs) {
        // An empty output list posts nothing.
        if (outputs.length == 0) {
            return;
        }
        // Each call gets its own request code inside createPendingIntent, so the extras of an
        // earlier output-list notification are not replaced.
        PendingIntent pendingIntent = ConvertResultListActivity.Companion.createPendingIntent(outputs);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppState.getAppContext(),
                "com.selletra.video.split.CONVERT_FINISHED")
                .setContentTitle(StringUtils.getString(R.string.convert_completed))
                .setSmallIcon(R.drawable.icon_logo_notification)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setWhen(AndroidUtilsKt.getCurrentTime());
        builder.setFullScreenIntent(pendingIntent, true);
        Notification notification = builder.build();
        notifySafely(nextNotificationId(), notification);
    }

    public final void startForegroundNotification(ConvertService service) {
        // Uses id 2222, so later showProgress calls update this same foreground notification and
        // cancelProgressNotification removes it.
        service.startForeground(2222, buildForegroundNotification());
    }

    private Notification buildForegroundNotification() {
        return new NotificationCompat.Builder(AppState.getAppContext(), "com.selletra.video.split.CONVERTING")
                .setContentTitle(StringUtils.getString(R.string.converting, ""))
                .setSmallIcon(R.drawable.icon_logo_notification)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setWhen(AndroidUtilsKt.getCurrentTime())
                .build();
    }

    private void createChannel(String channelId, String channelName, int importance) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = getNotificationManager();
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    private NotificationManager getNotificationManager() {
        Object systemService = AppState.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The instanceof test also turns a null service into null.
        return systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
    }

    /**
     * Returns Unit.INSTANCE when the notification was posted. It returns null when there is no
     * manager or when an exception was swallowed. The exception is rethrown only in debuggable
     * builds, so release builds never crash on a failed post.
     */
    private Unit notifySafely(int id, Notification notification) {
        Unit result = null;
        try {
            NotificationManager manager = getNotificationManager();
            if (manager != null) {
                manager.notify(id, notification);
                result = Unit.INSTANCE;
            }
        } catch (Exception e) {
            if (AppState.isDebuggable()) {
                throw e;
            }
        }
        return result;
    }
}

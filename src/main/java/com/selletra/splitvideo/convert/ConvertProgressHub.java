/*
 * Dispatches conversion progress and completion to registered listeners. Listeners sit in a
 * synchronized insertion-ordered set, so adding one twice has no effect and they are called in
 * registration order. notifyProgress throttles calls and posts a ProgressNotifyTask through
 * TaskRunner with the hub as its argument. convertAsync posts a FinishedNotifyTask, which notifies
 * the listeners, empties the set and resets the converting flag, so listeners must register again
 * for each conversion.
 */
package com.selletra.splitvideo.convert;

import app.util.AndroidUtilsKt;
import app.util.TaskFuture;
import app.util.TaskRunner;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * 转换进度分发总线
 */
public final class ConvertProgressHub {
    private static long lastProgressTime;
    private static boolean converting;
    public static final ConvertProgressHub INSTANCE = new ConvertProgressHub();

    private static final Collection<ConvertProgressListener> listeners =
            Collections.synchronizedCollection(new LinkedHashSet<>());

    private ConvertProgressHub() {
    }

    public static Collection<ConvertProgressListener> getListeners() {
        return listeners;
    }

    public static void setConverting(boolean isConverting) {
        converting = isConverting;
    }

    public static void addListener(ConvertProgressListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns TaskRunner's handle for the posted finish task.
     */
    public static synchronized TaskFuture convertAsync(boolean isCanceled, String... outputs) {
        return TaskRunner.postTask(INSTANCE, new FinishedNotifyTask(isCanceled, outputs));
    }

    public static boolean isConverting() {
        return converting;
    }

    public static void removeListener(ConvertProgressListener listener) {
        listeners.remove(listener);
    }

    public static synchronized void startConverting() {
        converting = true;
    }

    public static void notifyProgress(String title, String fileName, float progress) {
        // Keeps at most one update per 500 ms. For example, with the last accepted update at 1000,
        // a call at 1300 is dropped and a call at 1500 is posted.
        if (AndroidUtilsKt.getCurrentTime() - lastProgressTime < 500L) {
            return;
        }
        // Stamped only when an update is accepted, so the window is measured from the last
        // delivered update.
        lastProgressTime = AndroidUtilsKt.getCurrentTime();
        TaskRunner.postTask(INSTANCE, new ProgressNotifyTask(title, fileName, progress));
    }
}

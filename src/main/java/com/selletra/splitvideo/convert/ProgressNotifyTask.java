/*
 * Progress step that TaskRunner runs with the hub as its argument. It forwards the title, file
 * name and progress to every registered listener without removing any of them, so it can run any
 * number of times before the finish task.
 */
package com.selletra.splitvideo.convert;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ProgressNotifyTask extends Lambda implements Function1 {
    final String title;
    final String fileName;
    final float progress;

    ProgressNotifyTask(String title, String fileName, float progress) {
        super(1);
        this.title = title;
        this.fileName = fileName;
        this.progress = progress;
    }

    public final void notifyListeners(ConvertProgressHub hub) {
        for (ConvertProgressListener listener : ConvertProgressHub.getListeners()) {
            // Caps progress at 100, so 103.5 is delivered as 100. Values below zero are passed
            // through unchanged.
            listener.onProgress(title, fileName, Math.min(progress, 100.0F));
        }
    }

    @Override
    public Object invoke(Object hub) {
        notifyListeners((ConvertProgressHub) hub);
        return Unit.INSTANCE;
    }
}

/*
 * Completion step that TaskRunner runs with the hub as its argument. It calls onFinished on every
 * registered listener, then empties the listener set and clears the converting flag, so each
 * registered listener hears about one finish.
 */
package com.selletra.splitvideo.convert;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FinishedNotifyTask extends Lambda implements Function1 {
    final boolean isCanceled;
    final String[] outputs;

    FinishedNotifyTask(boolean isCanceled, String[] outputs) {
        super(1);
        this.isCanceled = isCanceled;
        this.outputs = outputs;
    }

    public final void notifyListeners(ConvertProgressHub hub) {
        for (ConvertProgressListener listener : ConvertProgressHub.getListeners()) {
            listener.onFinished(isCanceled, outputs);
        }
        // Cleared only after the loop, since removing entries while iterating the set would fail.
        ConvertProgressHub.getListeners().clear();
        ConvertProgressHub.setConverting(false);
    }

    @Override
    public Object invoke(Object hub) {
        notifyListeners((ConvertProgressHub) hub);
        return Unit.INSTANCE;
    }
}

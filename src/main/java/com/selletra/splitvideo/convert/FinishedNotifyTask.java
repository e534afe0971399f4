package com.selletra.splitvideo.convert;

import f.c0.d.l;
import f.v;

final class FinishedNotifyTask extends l implements f.c0.c.l {
    final boolean success;
    final String[] outputs;

    FinishedNotifyTask(boolean success, String[] outputs) {
        super(1);
        this.success = success;
        this.outputs = outputs;
    }

    /**
     * All listeners are removed after this, so a later conversion needs fresh registrations.
     */
    public final void notifyListeners(ConvertProgressHub hub) {
        for (ConvertProgressListener listener : ConvertProgressHub.getListeners()) {
            listener.onFinished(success, outputs);
        }
        // Clearing after the loop means each listener hears the result once, even if it never
        // unregisters.
        ConvertProgressHub.getListeners().clear();
        ConvertProgressHub.setConverting(false);
    }

    @Override
    public Object invoke(Object hub) {
        notifyListeners((ConvertProgressHub) hub);
        return v.a;
    }
}

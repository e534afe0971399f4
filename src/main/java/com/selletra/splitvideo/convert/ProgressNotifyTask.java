package com.selletra.splitvideo.convert;

import f.c0.d.l;
import f.v;

final class ProgressNotifyTask extends l implements f.c0.c.l {
    final String mediaId;
    final String fileName;
    final float progress;

    ProgressNotifyTask(String mediaId, String fileName, float progress) {
        super(1);
        this.mediaId = mediaId;
        this.fileName = fileName;
        this.progress = progress;
    }

    public final void notifyListeners(ConvertProgressHub hub) {
        for (ConvertProgressListener listener : ConvertProgressHub.getListeners()) {
            // Values above 100 are capped at 100; lower values pass through unchanged.
            listener.onProgress(mediaId, fileName, Math.min(progress, 100.0F));
        }
    }

    @Override
    public Object invoke(Object hub) {
        notifyListeners((ConvertProgressHub) hub);
        return v.a;
    }
}

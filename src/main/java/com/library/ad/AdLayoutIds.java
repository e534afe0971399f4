package com.library.ad;

/** Layouts of the ad library's dialogs. */
public final class AdLayoutIds {
    /** self.AdDialog's content. */
    public static final int dialogSelfAd = R.layout.dialog_self_ad;
}

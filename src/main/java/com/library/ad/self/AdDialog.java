/*
 * AdDialog keeps a nullable listener, the FamilyAd and a nullable dismiss callback. onCreate fills
 * the dialog_self_ad layout from the ad, tints the action button, and then signals the show. To
 * signal it, onCreate calls listener.onShow and records the package with SelfAd.recordShown.
 * onClick routes each click either to the store page or to cancel, then dismisses. onDismiss
 * passes this dialog to the dismiss callback.
 */
package com.library.ad.self;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.ad.AdLayoutIds;
import com.library.ad.AdResourceIdsF;
import com.library.ad.AdViewIds;
import com.library.ad.family.FamilyAd;

import app.base.AppState;
import app.base.BaseDialog;
import app.util.AndroidUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Optional;

/**
 * Shows one FamilyAd and reports that through onShow. The action button opens its store page
 * and reports onActionClick. Any other click reports onCancel, and both close the dialog.
 */
public final class AdDialog extends BaseDialog implements View.OnClickListener {

    private final SelfAd.SelfAdListener listener;
    private final FamilyAd familyAd;
    private final Function1<Dialog, Unit> onDismissListener;

    public AdDialog(Activity host, SelfAd.SelfAdListener listener, FamilyAd familyAd, Function1<? super Dialog, Unit> onDismissListener) {
        // Theme argument 0 is handed to BaseDialog unchanged.
        super(host, 0);
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(familyAd, "familyAd");
        this.listener = listener;
        this.familyAd = familyAd;
        this.onDismissListener = (Function1<Dialog, Unit>)onDismissListener;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // A null view counts as a non-action click, so it reports onCancel.
        boolean isActionClick=(v !=null && v.getId() == AdViewIds.actionViewId);
        if(isActionClick){
            Context context=v.getContext();
            if(context!=null){
                // The referrer combines "self_" with the current FamilyAd flag. When the view has
                // no context the store is not opened, but onActionClick still fires.
                AndroidUtilsKt.openAppStoreWithReferrer(context,familyAd.getPackageName(),"self_"+FamilyAd.Companion.currentFlag(),"");
            }
            if(listener!=null){
                listener.onActionClick();
            }
        }else{
            if(listener!=null){
                listener.onCancel();
            }
        }
        // Runs after either branch, so every handled click closes the dialog.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(AdLayoutIds.dialogSelfAd);
        // A failure to set the close icon is swallowed in release builds and rethrown in
        // debuggable ones. The close button's click listener is still attached below.
        try {
            (((ImageView)findViewById(AdViewIds.closeButton))).setImageResource(AdResourceIdsF.resId);
        } catch (Exception e) {
            if(AppState.isDebuggable()) {
                throw e;
            }
        }
        ((ImageView)findViewById(AdViewIds.coverViewId)).setImageDrawable(familyAd.getCover());
        ((ImageView)findViewById(AdViewIds.iconViewId)).setImageDrawable(familyAd.getIcon());
        ((ImageView)findViewById(AdViewIds.closeButton)).setOnClickListener(this);
        ((TextView)findViewById(AdViewIds.titleViewId)).setText(familyAd.getTitle());
        ((TextView)findViewById(AdViewIds.bodyViewId)).setText(familyAd.getBody());
        Button action =((Button)findViewById(AdViewIds.actionViewId));
        action.setText(familyAd.getAction());
        action.setOnClickListener(this);

        Integer actionColor = familyAd.getActionColor();
        // With no color, or with a background that is not a GradientDrawable, the button keeps its
        // layout background.
        if(actionColor!=null){
            Drawable drawable=action.getBackground();
            Optional.ofNullable(drawable instanceof GradientDrawable ? (GradientDrawable)drawable : null)
                    .ifPresent(a->a.setColor(actionColor));
        }
        // Runs only after every view is bound, so onShow and the shown record mean the content was
        // filled without an exception.
        if(listener!=null){
            listener.onShow();
        }
        SelfAd.INSTANCE.recordShown(familyAd.getPackageName());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // A null callback makes dismissal silent. Listener events come only from onClick and
        // onCreate.
        if(onDismissListener!=null){
            onDismissListener.invoke(this);
        }
    }
}

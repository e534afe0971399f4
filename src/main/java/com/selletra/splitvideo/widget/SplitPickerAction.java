/*
 * A Kotlin no-argument function object that opens SinglePickerActivity for the splitter tool from
 * the captured activity. It returns Unit, so MainButton.runOrConvert can take it as a Function0.
 */
package com.selletra.splitvideo.widget;

import androidx.fragment.app.FragmentActivity;

import com.selletra.splitvideo.picker.SinglePickerActivity;
import com.selletra.video.split.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SplitPickerAction extends Lambda implements Function0 {
    final FragmentActivity activity;

    SplitPickerAction(FragmentActivity activity) {
        super(0);
        this.activity = activity;
    }


    @Override
    public Object invoke() {
        launch();
        return Unit.INSTANCE;
    }

    public final void launch() {
        SinglePickerActivity.start(activity, R.id.splitter);
    }

}

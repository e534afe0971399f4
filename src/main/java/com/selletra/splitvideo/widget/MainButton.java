/*
 * A clickable home-screen tile that shows an icon and a title, both taken from XML attributes. It
 * lazily inflates its binding into itself, and that happens in the constructor. A click is
 * dispatched by the button's own id. Cutter and merger ad ids open an ad package when the button
 * is a MainButtonAd. Cut and split ids open the matching picker, unless a conversion is running.
 * In that case a restart intent for the conversion screen is sent instead. Every click that finds
 * a host activity is logged with the button's tag.
 */
package com.selletra.splitvideo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.base.AppState;
import app.util.AndroidUtilsKt;

import com.selletra.splitvideo.analytics.FirebaseHelper;
import com.selletra.splitvideo.binding.MainButtonBinding;
import com.selletra.splitvideo.convert.ConvertActivity;
import com.selletra.splitvideo.convert.ConvertService;
import com.selletra.video.split.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MainButton extends LinearLayout implements View.OnClickListener {
    private final Lazy binding;
    private final Lazy iconView;

    protected final ImageView getIconView() {
        return (ImageView) iconView.getValue();
    }

    private MainButtonBinding getBinding() {
        return (MainButtonBinding) binding.getValue();
    }


    public MainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.binding = LazyKt.lazy(new BindingFactory(context, this));
        
        // The icon view comes from the binding, so the first getIconView call also inflates the
        // layout.
        iconView = LazyKt.lazy(() -> getBinding().icon);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainButton);
        String title = a.getString(R.styleable.MainButton_mainButtonText);
        Drawable icon = a.getDrawable(R.styleable.MainButton_mainIcon);
        // android:background is applied to the icon view; onFinishInflate clears it from the
        // button itself, so it appears only behind the icon.
        Drawable background = a.getDrawable(R.styleable.MainButton_android_background);

        ColorStateList iconColor = a.getColorStateList(R.styleable.MainButton_mainButtonColor);
        float iconRotation = a.getFloat(R.styleable.MainButton_mainIconRotation, 0.0f);
        a.recycle();

        getIconView().setImageDrawable(icon);
        getIconView().setBackground(background);
        getIconView().setImageTintList(iconColor);
        getIconView().setRotation(iconRotation);
        getBinding().title.setText(title);
    }

    private final void runOrConvert(Function0<Unit> runnable) {
        // A running conversion takes priority: the tap reopens its screen, and the picker action
        // is not run.
        if (ConvertService.Companion.isConverting()) {
            try {
                ConvertActivity.Companion.createRestartIntent().send();
            } catch (Exception e) {
                // Failures are only rethrown in debug builds.
                if (AppState.isDebug()) {
                    MainButton.<RuntimeException>sneakyThrow(e);
                }
            }
        } else {
            runnable.invoke();
        }
    }

    @Override
    public void onClick(View v) {
        final FragmentActivity activity = AndroidUtilsKt.getFragmentActivity(this);
        if (activity == null) return;

        // Dispatches on this button's id; v is the clicked view, which is this button because it
        // registers itself as its own listener in onFinishInflate.
        switch (getId()) {
            case R.id.ad_cutter:
            case R.id.ad_merger: {
                MainButtonAd item = v instanceof MainButtonAd ? (MainButtonAd) v : null;
                if (item != null) {
                    item.launchAdPackage();
                }
            }
            break;
            case R.id.cut:
                runOrConvert(new com.selletra.splitvideo.widget.CutPickerAction(activity));
                break;
            case R.id.split:
                runOrConvert(new com.selletra.splitvideo.widget.SplitPickerAction(activity));
                break;
        }
        // Logged for every id, including ids not handled above. String concatenation turns a null
        // tag into "Click_Main_null".
        FirebaseHelper.logEvent("Click_Main_" + getTag());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        // Removes the background that the View constructor applied from android:background; the
        // constructor above has already given it to the icon.
        setBackground(null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

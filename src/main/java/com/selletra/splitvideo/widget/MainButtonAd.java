/*
 * A MainButton that advertises another app by package name, read from the required adPackage
 * attribute. After inflation the icon's background becomes a two-layer drawable: the original
 * background, plus an ad badge in the top-end corner. Each time the window gains focus the badge
 * is hidden or shown again. launchAdPackage opens the app if it is installed and otherwise hands
 * the package to FamilyAd.
 */
package com.selletra.splitvideo.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.AppState;
import app.util.AndroidUtilsKt;
import app.util.StringUtils;

import com.selletra.video.split.R;
import com.library.ad.family.FamilyAd;
import com.library.billing.Billing;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class MainButtonAd extends MainButton {
	public static final Companion Companion = new Companion();
	private final String adPackage;
	private final Lazy<LayerDrawable> backgroundLazy = LazyKt.lazy(new BackgroundLayerProvider());

	private LayerDrawable getBackgroundDrawable() {
		return backgroundLazy.getValue();
	}

	/**
	 * First accessed from onFinishInflate, so layer 0 is whatever background the inflated icon had
	 * and layer 1 is the badge, sized 18 by 12 dp. mutate gives the badge its own state, so the
	 * alpha set below does not reach other drawables loaded from the same resource.
	 */
	private class BackgroundLayerProvider implements Function0<LayerDrawable> {
		@Override
		public LayerDrawable invoke() {
			LayerDrawable layerDrawable = new LayerDrawable(
					new Drawable[]{
							getIconView().getBackground(),
							StringUtils.getDrawable(R.drawable.icon_ad).mutate()
					}
			);
			layerDrawable.setLayerGravity(1, Gravity.END | Gravity.TOP);
			layerDrawable.setLayerSize(1, AndroidUtilsKt.dpToPx(18), AndroidUtilsKt.dpToPx(12));
			return layerDrawable;
		}
	}

	public MainButtonAd(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MainButtonAd);
		// Inflation fails with IllegalArgumentException when adPackage is absent.
		String value = array.getString(R.styleable.MainButtonAd_adPackage);
		if (value == null) {
			throw new IllegalArgumentException("必须配置广告包名");
		}
		adPackage = value;
		AndroidUtilsKt.logDebug("MainButtonAd", "adPackage:" + adPackage);
		array.recycle();
	}

	public void launchAdPackage() {
		Companion.launchPackage(this.adPackage);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getIconView().setBackground(getBackgroundDrawable());
	}


	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// The ad badge is hidden for VIP users and when the advertised app is already installed
			int alpha = Billing.Companion.isVipValid() || AndroidUtilsKt.isAppInstalled(this.adPackage) ? 0 : 255;
			getBackgroundDrawable().getDrawable(1).setAlpha(alpha);
		}
	}


	public static final class Companion {
		private Companion() {
		}

		/**
		 * A package that is not installed goes to FamilyAd together with "split". An installed
		 * package that has no launch intent gets a failure toast instead of a launch attempt.
		 */
		public static void launchPackage(String packageName) {
			if (!AndroidUtilsKt.isAppInstalled(packageName)) {
				FamilyAd.Companion.openPackage(packageName, "split");
				return;
			}
			Context context = AppState.getAppContext();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				AndroidUtilsKt.showFailureToast();
				return;
			}
			AndroidUtilsKt.startActivityOrToast(context, intent, true);
		}
	}
}

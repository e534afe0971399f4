/*
 * An image view that loads an image from a path through Glide. The image is decoded to a square of
 * the requested size, center-cropped, given 4dp rounded corners and cross-faded in, with a light
 * gray rounded placeholder shown while loading and on error. Unless it is turned off, onDraw
 * paints a play icon centered over the image. The icon, the transformations and the placeholder
 * are static, so all instances share them.
 */
package com.selletra.splitvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.util.AndroidUtilsKt;
import app.util.StringUtils;

import com.selletra.video.split.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.Arrays;

public final class ThumbnailView extends AppCompatImageView {
	public static final Companion Companion = new Companion();
	/**
	 * The icon is scaled by 0.8 here, and its intrinsic size times 0.8 is used again below for
	 * centering.
	 */
	private static final Drawable playIcon = AndroidUtilsKt.scaleDrawable(StringUtils.getDrawable(R.drawable.ic_play), 0.8f);
	private static final float playIconWidth = playIcon.getIntrinsicWidth() * 0.8f;
	private static final float playIconHeight = playIcon.getIntrinsicHeight() * 0.8f;
	private static final BitmapTransitionOptions crossFadeOptions =
			new BitmapTransitionOptions().crossFade();

	private static final MultiTransformation<Bitmap> transformOptions = new MultiTransformation<>(
			Arrays.asList(new BitmapTransformation[]{new CenterCrop(), new RoundedCorners(AndroidUtilsKt.dpToPx(4))})
	);
	private static final GradientDrawable placeholderDrawable = AndroidUtilsKt.createRoundedDrawable(Color.LTGRAY, 4f);

	private boolean showPlayIcon = true;

	public ThumbnailView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	/**
	 * Returns Glide's target so callers can clear or cancel the request. The size is the square
	 * the frame is decoded to.
	 */
	public ViewTarget<ImageView, Bitmap> loadThumbnail(String path, int size) {
		// DiskCacheStrategy.ALL keeps both the source data and the resized result in the disk
		// cache. Glide.with(this) ties the request to the lifecycle of the view's host.
		ViewTarget<ImageView, Bitmap> req = Glide.with(this)
				.asBitmap()
				.load(path)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.override(size)
				.centerCrop()
				.placeholder(placeholderDrawable)
				.error(placeholderDrawable)
				.transition(crossFadeOptions)
				.transform(transformOptions)
				.into(this);
		return req;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showPlayIcon) {
			canvas.save();
			// Moves the origin so that the icon's 0.8-scaled intrinsic box is centered. For
			// example, a 100-pixel-wide view and a 40-pixel icon width give (100 − 32) / 2 = 34.
			canvas.translate(
					(getWidth() - playIconWidth) / 2,
					(getHeight() - playIconHeight) / 2
			);
			playIcon.draw(canvas);
			canvas.restore();
		}
	}

	public boolean getShowPlayIcon() {
		return showPlayIcon;
	}

	/**
	 * Takes effect at the next onDraw; this setter does not request a redraw itself.
	 */
	public void setShowPlayIcon(boolean showPlayIcon) {
		this.showPlayIcon = showPlayIcon;
	}

	public static final class Companion {
		private Companion() {
		}
	}
}

/*
 * Sets the height to the width times the drawable's intrinsic height over its intrinsic width, so
 * width 600 with a 400×200 picture gives 300; with no drawable or no intrinsic size, it measures
 * as an ImageView.
 */
package com.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Small stand-in for an outside view library that can't be had: an ImageView
 * that fills the width it is given and takes the height that keeps the
 * picture's aspect ratio.
 */
public class ResizeableImageView extends ImageView {

	public ResizeableImageView(Context context) {
		super(context);
	}

	public ResizeableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

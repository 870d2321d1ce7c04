/*
 * Passes both constructors straight to ImageView and adds no drawing of its own.
 */
package com.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Small stand-in for an outside view library that can't be had: the round
 * picture view of that library, here a plain ImageView.
 */
public class CircularImage extends ImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

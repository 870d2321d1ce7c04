/*
 * Passes both constructors straight to NetworkImageView and adds nothing else.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Small stand-in for an outside view library that can't be had: the round
 * picture view of that library, here a plain Volley NetworkImageView.
 */
public class RoundImageView extends NetworkImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

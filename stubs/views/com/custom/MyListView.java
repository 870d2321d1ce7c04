/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, which fits in the size bits of a
 * MeasureSpec, so the list takes the full height of its rows.
 */
package com.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Small stand-in for an outside view library that can't be had: a ListView that
 * measures all its rows, so it can sit inside a scroll view or another list.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * Activity that holds a selected store entry index, which starts at 0 and is only read through
 * getPosition.
 */
package com.alrono.YunGJ.activity.homepage.food;

import android.app.Activity;

/**
 * 商铺: its own screen is not part of this project.
 */
public class ShopInfonew extends Activity {
	private int position = 0;

	/** The selected store entry. */
	public int getPosition() {
		return position;
	}
}

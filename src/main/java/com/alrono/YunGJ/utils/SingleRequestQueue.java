/*
 * Lazily builds one Volley request queue on the application context. Every caller gets that same
 * queue until the static field is cleared.
 */
package com.alrono.YunGJ.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class SingleRequestQueue {
	private static RequestQueue queue;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}

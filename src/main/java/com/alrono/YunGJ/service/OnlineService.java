/*
 * An Android service that can be started but offers nothing to bind to.
 */
package com.alrono.YunGJ.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by Main with CMD=RESET; its own work is not part of this project.
 */
public class OnlineService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// A null binder gives bound clients no interface.
		return null;
	}
}

/*
 * Runs the app's launcher activity through its full startup under Robolectric and prints every
 * visible non-empty text of the resulting window, walking the view tree depth-first.
 */
package com.alrono.YunGJ;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: resolves the manifest's MAIN/LAUNCHER
 * activity, starts it and prints the texts its first screen shows. Run by the README's start
 * command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the activity marked MAIN/LAUNCHER in the merged manifest; if there is none, the
		// result is null and the assertion stops the run.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull(launch);
		Class<? extends Activity> main = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		// setup takes the activity through create, start, resume and visible, so the window's
		// views exist and are laid out.
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		System.out.println("Started " + main.getName() + "; the first screen shows:");
		print(activity.getWindow().getDecorView());
	}

	private void print(View view) {
		// isShown is false when the view or any ancestor is not visible, so a whole hidden subtree
		// is skipped.
		if (!view.isShown()) {
			return;
		}
		// Only TextViews with some text are printed, and buttons count because they extend
		// TextView.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

/*
 * Robolectric tests for the three-tab layout shared by ActivityCommodityInfo and
 * ActivityCommodityInfo2. switchesTabs opens a screen with mid, id and serId extras and walks its
 * tabs through tap, which clicks a tab, lets the main looper run, and checks that exactly one
 * fragment is visible and only one tab icon is shown. The evaluation tab needs a login, so the
 * walk taps it while logged out, logs in and taps again, then ends with the back key. The two
 * tests differ only in the screen class and the tab it opens on.
 */
package com.alrono.YunGJ.activity.homepage.convenient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.activity.comfragment.DetailFragment;
import com.alrono.YunGJ.activity.comfragment.EvaluationFragment;
import com.alrono.YunGJ.activity.comfragment.actcomdityfragment;
import com.alrono.YunGJ.activity.login.UserLogintwo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityCommodityInfoTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	/** Taps a tab; checks which fragment alone is shown and which tab alone is marked. */
	private static void tap(FragmentActivity screen, int tab, Class<?> shown, int marked) {
		// Tab 0 means no click, for checking the screen as it first opens.
		if (tab != 0) {
			screen.findViewById(tab).performClick();
		}
		// Idling runs the work queued on the main looper, such as fragment changes, before the
		// fragments are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		int visible = 0;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				visible++;
				assertEquals(shown, f.getClass());
			}
		}
		// Exactly one fragment may be unhidden, and it must be of the expected class.
		assertEquals(1, visible);
		// Of the three tab icons only the marked one is VISIBLE; the others are INVISIBLE.
		for (int icon : new int[] {R.id.iv_main, R.id.iv_setting, R.id.iv_property}) {
			assertEquals(icon == marked ? View.VISIBLE : View.INVISIBLE,
					screen.findViewById(icon).getVisibility());
		}
	}

	private static void switchesTabs(Class<? extends FragmentActivity> type, Class<?> first,
			int marked) {
		Intent intent = new Intent().putExtra("mid", "1").putExtra("id", "101").putExtra("serId", 11);
		FragmentActivity screen = Robolectric.buildActivity(type, intent).setup().get();
		tap(screen, 0, first, marked);
		tap(screen, R.id.mainActivitiesLayout, DetailFragment.class, R.id.iv_setting);
		tap(screen, R.id.mainHomeLayout, actcomdityfragment.class, R.id.iv_main);

		// Logged out, the evaluation tab is refused: the commodity fragment stays shown and the
		// login screen is started.
		tap(screen, R.id.mainPropertyLayout, actcomdityfragment.class, R.id.iv_main);
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserLogintwo.class.getName(), login.getComponent().getClassName());
		TestSupport.login("tok-1001", "1001", false);
		// getNextStartedActivity already consumed the login intent, so the null check below means
		// this second tap started nothing.
		tap(screen, R.id.mainPropertyLayout, EvaluationFragment.class, R.id.iv_property);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// Back is handled (returns true) and finishes the screen.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void commodityInfoOpensOnTheCommodityTab() {
		switchesTabs(ActivityCommodityInfo.class, actcomdityfragment.class, R.id.iv_main);
	}

	@Test
	public void commodityInfo2OpensOnTheDetailTab() {
		// Same walk, but this screen opens on the detail tab.
		switchesTabs(ActivityCommodityInfo2.class, DetailFragment.class, R.id.iv_setting);
	}
}

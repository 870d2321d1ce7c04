/*
 * Robolectric tests of Main that cover four things: the first screen and the OnlineService start,
 * the red dot tied to a stored property type, tab switching gated by login and registration, and
 * exit on a double back press. Each test first clears the app's singletons and flags. The helpers
 * tap a tab, find the single visible fragment in ll_container, and check a tab's pressed icon and
 * label colour.
 */
package com.alrono.YunGJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrono.YunGJ.activity.Main;
import com.alrono.YunGJ.activity.account.CertificationActivity;
import com.alrono.YunGJ.activity.fragment.ActivitiesFragment;
import com.alrono.YunGJ.activity.fragment.ButlerFragment;
import com.alrono.YunGJ.activity.fragment.MineFragment;
import com.alrono.YunGJ.activity.fragment.NewHomePageFragment;
import com.alrono.YunGJ.activity.login.UserLogintwo;
import com.alrono.YunGJ.service.OnlineService;
import com.alrono.YunGJ.utils.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() throws Exception {
		// Clears the request queue, the PublicMethod instance and the one-shot flags, so state
		// left by an earlier test cannot change this test's first screen.
		TestSupport.resetApp();
	}

	@Test
	public void opensOnTheHomeTabAndStartsTheOnlineService() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_container)
				instanceof NewHomePageFragment);
		ImageView home = main.findViewById(R.id.iv_homepage);
		// getCreatedFromResId names the drawable resource the icon was made from, which proves the
		// home icon is in its pressed state.
		assertEquals(R.drawable.shouye_press, shadowOf(home.getDrawable()).getCreatedFromResId());
		assertEquals(main.getResources().getColor(R.color.text_tab_select),
				((TextView) main.findViewById(R.id.mainHome)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.text_tab_unselect),
				((TextView) main.findViewById(R.id.tv_mine)).getCurrentTextColor());

		// getNextStartedService takes the first service intent the application started, which
		// carries the CMD extra Main sets.
		Intent service = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService();
		assertEquals(OnlineService.class.getName(), service.getComponent().getClassName());
		assertEquals("RESET", service.getStringExtra("CMD"));
		// With no "type" stored, the dot is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.xiaohongdian).getVisibility());
	}

	@Test
	public void showsTheRedDotOnlyWhenAPropertyTypeIsStored() {
		Context context = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the value is there before Main reads it during setup.
		context.getSharedPreferences("mypropertis", Context.MODE_PRIVATE).edit()
				.putString("type", "1").commit();

		Main main = Robolectric.buildActivity(Main.class).setup().get();

		assertEquals(View.VISIBLE, main.findViewById(R.id.xiaohongdian).getVisibility());
	}

	/** Taps a tab; returns the screen it started, or null. */
	private static String tap(Main main, int tab) {
		main.findViewById(tab).performClick();
		// Idling the main looper runs queued fragment transactions, so the shown fragment has
		// settled before anyone checks it.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent, so each tap reports only what that tap
		// started.
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The one fragment of ll_container not hidden. */
	private static Fragment shown(Main main) {
		Fragment shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				// Fails if a second visible fragment appears, so the helper returns exactly the
				// one shown fragment, or null if all are hidden.
				assertEquals(null, shown);
				shown = f;
			}
		}
		return shown;
	}

	private static void assertTab(Main main, int icon, int pressed, int label) {
		ImageView iv = main.findViewById(icon);
		assertEquals(pressed, shadowOf(iv.getDrawable()).getCreatedFromResId());
		assertEquals(main.getResources().getColor(R.color.text_tab_select),
				((TextView) main.findViewById(label)).getCurrentTextColor());
	}

	@Test
	public void opensMineAlwaysAndTheOtherTabsOnlyForARegisteredUser() {
		// The flag is set before setup, so Main opens straight onto the mine tab.
		StaticData.sign = true;
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof MineFragment);
		tap(main, R.id.mainHomeLayout);
		// After this resume, home is still shown, which proves the flag was used up the first time
		// and not applied again.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof NewHomePageFragment);

		String login = UserLogintwo.class.getName(), certify = CertificationActivity.class.getName();
		// The mine tab needs no login, starts nothing and switches in place.
		assertEquals(null, tap(main, R.id.mainMineLayout));
		assertTrue(shown(main) instanceof MineFragment);
		assertTab(main, R.id.iv_mine, R.drawable.zhanghu_press, R.id.tv_mine);
		// With no token, the activities and butler tabs start UserLogintwo and leave mine on
		// screen.
		assertEquals(login, tap(main, R.id.mainActivitiesLayout));
		assertEquals(login, tap(main, R.id.GuanjiaLayout));
		assertTrue(shown(main) instanceof MineFragment);

		// A token with regist false passes the login check but sends both tabs to
		// CertificationActivity.
		TestSupport.login("tok-1001", "1001", false);
		assertEquals(certify, tap(main, R.id.mainActivitiesLayout));
		assertEquals(certify, tap(main, R.id.GuanjiaLayout));

		TestSupport.login("tok-1001", "1001", true);
		// Once the user is registered, both tabs switch fragments in place and start no screen.
		assertEquals(null, tap(main, R.id.mainActivitiesLayout));
		assertTrue(shown(main) instanceof ActivitiesFragment);
		assertTab(main, R.id.iv_setting, R.drawable.bianmin_press, R.id.tv_setting);
		assertEquals(null, tap(main, R.id.GuanjiaLayout));
		assertTrue(shown(main) instanceof ButlerFragment);
		assertTab(main, R.id.iv_guanjia, R.drawable.huodong_press, R.id.tv_guanjia);
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishes() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first press is consumed and only shows a toast. Main keeps running and the process
		// is not killed.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// An immediate second press falls within the two-second window, so Main finishes and asks
		// to kill its own process, which ShadowProcess records.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

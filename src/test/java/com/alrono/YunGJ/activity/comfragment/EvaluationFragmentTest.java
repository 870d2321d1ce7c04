/*
 * Robolectric tests for the evaluation tab of ActivityCommodityInfo, run against the
 * TestSupport.Backend rule. openTab logs in, opens the screen with mid, id and serId extras,
 * switches to the tab and stores its list. row, tapImage and swipe all work on that list, so
 * openTab must run first. tapImage taps a comment's first image and returns the flipper in the
 * newest popup, and swipe sends a down and an up event to it. One test checks the first page of
 * comments and image flipping; the other checks that the spinner closes when the server is down.
 */
package com.alrono.YunGJ.activity.comfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.activity.homepage.convenient.ActivityCommodityInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EvaluationFragmentTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	/**
	 * Comment list of the opened screen; only openTab sets it, so row and tapImage need openTab to
	 * have run first.
	 */
	private ListView list;

	/** The goods screen as SearchActivity opens it, for a logged-in user, on its evaluation tab. */
	private void openTab() {
		TestSupport.login("tok-1001", "1001", true);
		Intent intent = new Intent(TestSupport.app(), ActivityCommodityInfo.class).putExtra("mid", "1")
				.putExtra("id", "101").putExtra("serId", 11);
		ActivityCommodityInfo activity = Robolectric.buildActivity(ActivityCommodityInfo.class, intent)
				.setup().get();
		// Clicking the property layout switches to the evaluation tab; idling the main looper runs
		// the work the click queued, so the tab is in place before lv_comment is looked up.
		activity.findViewById(R.id.mainPropertyLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list = activity.findViewById(R.id.lv_comment);
	}

	/** The row of that comment, as the list draws it. */
	private View row(int index) {
		// The list wraps its adapter in a HeaderViewListAdapter; unwrapping it makes index 0 the
		// first comment rather than a header row.
		ListAdapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return comments.getView(index, null, list);
	}

	/** Taps the comment's first image and returns the popup's flipper. */
	private ViewFlipper tapImage(int index) {
		((ViewGroup) row(index).findViewById(R.id.ll_comment_images)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest popup window Robolectric recorded is the one the tap just opened, once idling
		// has run the queued work.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(R.id.vf_icons);
	}

	private void swipe(ViewFlipper flipper, float from, float to) {
		// Both events share a y of 100 and differ only in x, 50 ms apart; from greater than to is
		// a leftward swipe.
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void listsTheMerchantsEvaluationsAndFlipsThroughACommentsImages() throws Exception {
		openTab();
		// Comments load asynchronously, so the test polls until the adapter is set before reading
		// it.
		TestSupport.waitFor(() -> list.getAdapter() != null);

		// the first page: eight, newest first
		assertEquals(8, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals("王女士", ((TextView) row(0).findViewById(R.id.tv_comment_nickname)).getText().toString());
		assertEquals("吴女士", ((TextView) row(7).findViewById(R.id.tv_comment_nickname)).getText().toString());
		// A comment without images hides its image strip.
		assertEquals(View.GONE, row(1).findViewById(R.id.ll_comment_images).getVisibility());

		ViewFlipper flipper = tapImage(0);
		assertEquals(2, flipper.getChildCount());
		assertEquals(0, flipper.getDisplayedChild());
		// A leftward swipe of 200 pixels shows the next image.
		swipe(flipper, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		// Zero horizontal movement leaves the displayed image unchanged.
		swipe(flipper, 200, 200);
		assertEquals(1, flipper.getDisplayedChild());
		// A rightward swipe returns to the first image.
		swipe(flipper, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());

		// another comment's images replace the former ones
		flipper = tapImage(3);
		// Three children rather than five shows that the former images were removed; the rightward
		// swipe below lands on index 2, the last child.
		assertEquals(3, flipper.getChildCount());
		swipe(flipper, 100, 300);
		assertEquals(2, flipper.getDisplayedChild());
	}

	@Test
	public void closesTheSpinnerWhenTheServerCannotBeReached() throws Exception {
		// Stopping the server before the tab opens makes the comment request fail.
		backend.server.stop();
		openTab();
		// On failure the loading dialog must be dismissed, and no adapter is ever set.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(list.getAdapter());
	}
}

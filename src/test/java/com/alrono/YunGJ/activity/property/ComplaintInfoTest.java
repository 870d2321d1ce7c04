/*
 * Robolectric tests for ComplaintInfo, the detail screen of one complaint or repair record,
 * fetched from the backend by the id and type extras. setUp logs in and selects a zone before each
 * test. The tests wait for the content text to be filled, then check the labels, the reply block
 * and the image URLs, which url reads out of each NetworkImageView by reflection. Tapping an image
 * opens a window with a ViewFlipper of all the record's images, driven by swipe. An unknown id
 * produces a toast.
 */
package com.alrono.YunGJ.activity.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.utils.StaticData;
import com.android.volley.toolbox.NetworkImageView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ComplaintInfoTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Before
	public void setUp() throws Exception {
		TestSupport.login("tok-1001", "1001", true);
		TestSupport.zone("1", "阳光花园");
	}

	private static ComplaintInfo open(String id, String type) {
		return Robolectric.buildActivity(ComplaintInfo.class, new Intent().putExtra("id", id).putExtra("type", type))
				.setup().get();
	}

	private static String text(ComplaintInfo activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Seconds are multiplied by 1000 to milliseconds and formatted in the default zone, so
	 * 1700300000 becomes 1700300000000 ms, giving the same text the screen shows.
	 */
	private static String minutes(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	@Test
	public void showsContentReplyAndPictures() throws Exception {
		// Record 2 of type 0 has a reply and two pictures.
		final ComplaintInfo activity = open("2", "0");
		TestSupport.waitFor(() -> text(activity, R.id.tv_content).length() > 0);
		assertEquals("夜间装修噪音太大", text(activity, R.id.tv_content));
		assertEquals(minutes(1700300000), text(activity, R.id.tv_date));
		assertEquals("已完成", text(activity, R.id.tv_state));
		// The location text is the zone name selected in setUp.
		assertEquals("阳光花园", text(activity, R.id.tv_mylocation));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reply).getVisibility());
		assertEquals("已联系施工方，晚上十点后停止施工", text(activity, R.id.tv_reply));
		assertEquals(minutes(1700320000), text(activity, R.id.tv_time));
		LinearLayout images = activity.findViewById(R.id.ll_images);
		assertEquals(StaticData.entry + "/files/x.jpg", url(images.getChildAt(0)));
		assertEquals(StaticData.entry + "/files/y.jpg", url(images.getChildAt(1)));
		// The third image view exists but is given no URL.
		assertNull(url(images.getChildAt(2)));

		images.getChildAt(1).performClick();
		// Tapping an image adds a window; the last view the window manager holds is that popup,
		// and its flipper carries all the record's images, not only the tapped one.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
		ViewFlipper flipper = windows.get(windows.size() - 1).findViewById(R.id.vf_icons);
		assertEquals(2, flipper.getChildCount());
		assertEquals(StaticData.entry + "/files/y.jpg", url(flipper.getChildAt(1)));
		// A leftward swipe of 150 shows the second image, and a rightward one goes back.
		swipe(flipper, 200, 50);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(flipper, 50, 200);
		assertEquals(0, flipper.getDisplayedChild());

		// An outside touch is sent to the popup before the first image is tapped; the flipper
		// found earlier still has two children afterwards, so the images are not added to it
		// twice.
		windows.get(windows.size() - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		images.getChildAt(0).performClick();
		assertEquals(2, flipper.getChildCount());
	}

	/** The URL a NetworkImageView was given: the view offers no getter. */
	private static String url(View view) throws Exception {
		// mUrl is private in NetworkImageView, so it is read by reflection; it is null for a view
		// never given a URL, and getDeclaredField throws if no such field exists.
		Field url = NetworkImageView.class.getDeclaredField("mUrl");
		url.setAccessible(true);
		return (String) url.get(view);
	}

	private static void swipe(View view, float from, float to) {
		// Both events carry the same timestamp, so the swipe has zero duration and only the x
		// distance decides its direction.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void repairWithoutReplyAndUnknownId() throws Exception {
		// Record 4 as a repair (type 1): title and type labels switch to repair wording, there is
		// no reply so the reply block is GONE, and the first image slot has no URL.
		final ComplaintInfo activity = open("4", "1");
		TestSupport.waitFor(() -> text(activity, R.id.tv_content).length() > 0);
		assertEquals("厨房水管漏水", text(activity, R.id.tv_content));
		assertEquals("报修详情", text(activity, R.id.tv_title));
		assertEquals("报修", text(activity, R.id.tv_type));
		assertEquals("未受理", text(activity, R.id.tv_state));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_reply).getVisibility());
		assertNull(url(((LinearLayout) activity.findViewById(R.id.ll_images)).getChildAt(0)));

		// An id the server does not know is answered with a message, shown as a toast.
		open("99", "0");
		TestSupport.waitFor(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}

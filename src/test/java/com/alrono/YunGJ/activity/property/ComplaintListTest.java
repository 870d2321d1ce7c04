/*
 * Robolectric tests for ComplaintList, the paged list of complaints (type 0) or repairs (type 1)
 * for the selected zone. Rows are read from the XListView adapter, whose position 0 is a header
 * and whose last position is a footer; tapping the footer loads the next page and tapping the
 * header refreshes. New records are added by posting directly to the backend with post, then
 * handing the list the result code it gets after a submit, which makes it reload. The tests also
 * cover the no-data view, EventBus unregistration on destroy, and a page past the end.
 */
package com.alrono.YunGJ.activity.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.utils.StaticData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.maxwin.view.XListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ComplaintListTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Before
	public void setUp() throws Exception {
		TestSupport.login("tok-1001", "1001", true);
	}

	private static ComplaintList open(String type) {
		return Robolectric.buildActivity(ComplaintList.class, new Intent().putExtra("type", type)).setup().get();
	}

	/**
	 * Position 0 is the header row, so item rows start at 1.
	 */
	private static String row(XListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_complaint_content)).getText().toString();
	}

	@Test
	public void listsPagesRefreshesAndOpens() throws Exception {
		TestSupport.zone("1", "阳光花园");
		ComplaintList activity = open("0");
		final XListView list = activity.findViewById(R.id.lv_complaint);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// The 17 positions are the header, a first page of 15 rows and the footer at 16.
		assertEquals(17, list.getAdapter().getCount());
		assertEquals("夜间装修噪音太大", row(list, 1));
		assertEquals("电梯间有异味", row(list, 15));

		// Clicking the footer loads page 2, which adds one row after the first page.
		list.performItemClick(null, 16, 16);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 18);
		assertEquals("2号楼楼道灯不亮", row(list, 16));

		// Tapping the header refreshes; the scroll sent before the reply arrives must not disturb
		// it, and the refresh leaves page 1 alone, back to 17 positions.
		list.getChildAt(0).performClick(); // the header row
		list.scrollListBy(list.getHeight()); // a scroll before the answer
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 17);

		// The add button opens Complaint for a result, passing on the list's type.
		activity.findViewById(R.id.tv_complaint).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Complaint.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("0", started.intent.getStringExtra("type"));
		// The record that Complaint would send is posted directly; result code 10 is what
		// Complaint returns after a successful submit, and it makes the list reload.
		post("{\"token\":\"tok-1001\",\"zid\":\"1\",\"type\":\"0\",\"content\":\"消防通道被占\"}");
		shadowOf(activity).receiveResult(started.intent, 10, null);
		// After the reload there is still one page of 15, with the newest record first.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 17 && "消防通道被占".equals(row(list, 1)));

		list.performItemClick(null, 1, 1);
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComplaintInfo.class.getName(), info.getComponent().getClassName());
		// The new record has id 20 on this server; its id and the list's type go to ComplaintInfo.
		assertEquals("20", info.getStringExtra("id"));
		assertEquals("0", info.getStringExtra("type"));
	}

	@Test
	public void noneShowsTheNoDataTextAndAPagePastTheEndKeepsTheRows() throws Exception {
		TestSupport.zone("2", "翠湖小区");
		ActivityController<ComplaintList> controller = Robolectric.buildActivity(ComplaintList.class,
				new Intent().putExtra("type", "1")).setup();
		final ComplaintList repairs = controller.get();
		// Zone 2 has no repairs, so the no-data block replaces the list and shows repair-specific
		// text.
		TestSupport.waitFor(() -> repairs.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, repairs.findViewById(R.id.lv_complaint).getVisibility());
		assertEquals("暂无报修", ((TextView) repairs.findViewById(R.id.tv_nodata)).getText().toString());
		// the first repair, then the refresh after it shows the list again
		repairs.findViewById(R.id.tv_complaint).performClick();
		IntentForResult started = shadowOf(repairs).getNextStartedActivityForResult();
		post("{\"token\":\"tok-1001\",\"zid\":\"2\",\"type\":\"1\",\"content\":\"水管爆裂\"}");
		shadowOf(repairs).receiveResult(started.intent, 10, null);
		final XListView found = repairs.findViewById(R.id.lv_complaint);
		// After the first repair the list comes back and the no-data block hides.
		TestSupport.waitFor(() -> found.getAdapter() != null);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(View.GONE, repairs.findViewById(R.id.ll_nodata).getVisibility());
		// The fragment is looked up before destroy; afterwards it must no longer be registered
		// with the default EventBus, or it would keep receiving events after its screen is gone.
		Fragment fragment = repairs.getSupportFragmentManager().findFragmentById(R.id.fragment_complaint);
		controller.destroy();
		assertFalse(EventBus.getDefault().isRegistered(fragment));

		final ComplaintList complaints = open("0");
		final XListView list = complaints.findViewById(R.id.lv_complaint);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// Zone 2 has one complaint, so the positions are header 0, row 1 and footer 2.
		assertEquals("停车位被占用", row(list, 1));
		list.performItemClick(null, 2, 2); // the footer: page 2, past the end
		// The loading dialog shown for page 2 is captured so the test can wait for it to close.
		final Dialog waiting = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !waiting.isShowing());
		// An empty page 2 keeps the one row, leaves the list visible and the no-data block hidden.
		assertEquals(View.GONE, complaints.findViewById(R.id.ll_nodata).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("停车位被占用", row(list, 1));
	}

	/**
	 * setDoOutput makes HttpURLConnection send a POST; try-with-resources closes the body before
	 * getResponseCode reads the reply, and any status other than 200 fails the test.
	 */
	private static void post(String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StaticData.entry + "/property/advice").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}
}

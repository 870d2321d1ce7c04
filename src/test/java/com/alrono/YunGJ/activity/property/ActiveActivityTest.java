/*
 * Robolectric tests for ActiveActivity, which loads the selected zone's events from the
 * TestSupport.Backend server into mlv_active and opens NotificationDetail for a tapped row. One
 * test checks the three rows, then builds the detail screen from each started intent and compares
 * its name, title and content. The other checks that a refused token produces a toast and no list.
 */
package com.alrono.YunGJ.activity.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Before
	public void setUp() throws Exception {
		// Zone 1 is selected before each test; the expected events below belong to it.
		TestSupport.zone("1", "阳光花园");
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheZonesEventsAndOpensOne() throws Exception {
		TestSupport.login("tok-1001", "1001", true);
		ActiveActivity activity = Robolectric.buildActivity(ActiveActivity.class).setup().get();
		final ListView list = activity.findViewById(R.id.mlv_active);

		// Events load asynchronously, so the test polls for the adapter.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Each entry holds title, publisher name and content; the list rows show the first two,
		// and the detail screen shows all three.
		String[][] rows = { { "关于召开第二次业主大会的通知", "业主委员会", "定于本月20日晚7点在小区会所召开业主大会，请各位业主准时参加。" },
				{ "小区绿化改造意见征集", "业主委员会", "业委会拟对中心花园进行绿化改造，欢迎业主提出意见和建议。" },
				{ "端午节包粽子活动", "物业服务中心", "端午节上午9点在活动室举办包粽子活动，欢迎业主带孩子参加。" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], text(row, R.id.tv_active_title));
			assertEquals(rows[i][1], text(row, R.id.tv_active_name));
		}

		// Positions 2 then 0 are opened, out of list order, so the tapped row must decide which
		// event is passed on.
		for (int position : new int[] { 2, 0 }) {
			list.performItemClick(null, position, position);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(NotificationDetail.class.getName(), next.getComponent().getClassName());
			// The detail screen is built from the captured intent, so its fields can be compared
			// with the row that was tapped.
			View detail = Robolectric.buildActivity(NotificationDetail.class, next).setup().get()
					.getWindow().getDecorView();
			assertEquals(rows[position][1], text(detail, R.id.tv_name));
			assertEquals(rows[position][0], text(detail, R.id.tv_title));
			assertEquals(rows[position][2], text(detail, R.id.tv_content));
		}
	}

	@Test
	public void showsTheServersMessageWhenTheLoginIsNotKnown() throws Exception {
		// The server does not accept this token and answers with a message, which is toasted; no
		// adapter is set.
		TestSupport.login("tok-old", "1001", true);
		ActiveActivity activity = Robolectric.buildActivity(ActiveActivity.class).setup().get();

		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) activity.findViewById(R.id.mlv_active)).getAdapter());
	}
}

package com.alrono.YunGJ.activity.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsTheZonesEventsAndOpensOne() throws Exception {
		TestSupport.login("tok-1001", "1001", true);
		TestSupport.zone("1", "阳光花园");
		ActiveActivity activity = Robolectric.buildActivity(ActiveActivity.class).setup().get();
		final ListView list = activity.findViewById(R.id.mlv_active);

		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NotificationDetail.class.getName(), next.getComponent().getClassName());
	}
}

/*
 * Robolectric tests for the Distribution date and slot picker, opened with an opening time of 0800
 * and a closing time of 2100 in its extras. The screen shows seven days in one grid and half-hour
 * slots split over a morning and an evening grid, and submitting finishes it with the chosen date
 * and slot. firstSlot recomputes the first slot expected for today from a Calendar, and text
 * renders one grid cell to read its label. The second test changes the process-wide default time
 * zone so that it is early morning, and restores it afterwards.
 */
package com.alrono.YunGJ.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistributionTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	private static String text(GridView grid, int position, int id) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	/** Today's first slot: the next half hour after now, or after the opening time 08:00. */
	private static String firstSlot(Calendar c) {
		// Trace: at 06:20 the hour is raised to 8 and the minute to 0, giving 08:30; at 14:10 it
		// gives 14:30; at 14:45 the hour rolls to 15, giving 15:00.
		int h = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE);
		if (h < 8) {
			h = 8;
			m = 0;
		}
		if (m > 30) {
			h++;
		}
		return String.format("%02d:%s", h, m > 30 ? "00" : "30");
	}

	@Test
	public void picksADayAndAHalfHourSlotOfTheOpeningHours() {
		// Reading the time both before and after setup lets the first-slot assertion pass even
		// when a half-hour boundary is crossed during setup; day then serves as the running date
		// in the loop.
		Calendar before = Calendar.getInstance();
		Intent intent = new Intent().putExtra("oTime", "0800").putExtra("cTime", "2100");
		Distribution screen = Robolectric.buildActivity(Distribution.class, intent).setup().get();
		Calendar day = Calendar.getInstance();
		GridView grid = screen.findViewById(R.id.grid);
		GridView morning = screen.findViewById(R.id.gv_timesone);
		GridView evening = screen.findViewById(R.id.gv_timestwo);

		assertEquals(7, grid.getAdapter().getCount());
		// Only one of the two time grids is visible for today, depending on whether its first slot
		// is in the morning or the evening set, so reading whichever is visible keeps the check
		// valid at any hour.
		String today = text(morning.getVisibility() == View.VISIBLE ? morning : evening, 0,
				R.id.tv_time_cell);
		assertTrue(today, today.equals(firstSlot(before)) || today.equals(firstSlot(day)));
		String picked = "";
		for (int i = 0; i < 7; i++) {
			// picked keeps the fourth day as yyyy-MM-dd (%tF), the form the result extra uses.
			picked = i == 3 ? String.format("%tF", day) : picked;
			assertEquals(String.format("%tm-%<td", day), text(grid, i, R.id.tv_date_day));
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
			// indexes the seven weekday characters; position 0 shows a fixed label instead.
			assertEquals(i == 0 ? "今天" : "星期" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1),
					text(grid, i, R.id.tv_date_week));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}

		grid.performItemClick(null, 3, 3);
		assertEquals(View.VISIBLE, morning.getVisibility());
		// For a future day the 26 half-hour slots from 08:30 to 21:00 split into 15 morning slots,
		// 08:30 to 15:30, and 11 evening slots, 16:00 to 21:00.
		assertEquals(15, morning.getAdapter().getCount());
		assertEquals("08:30", text(morning, 0, R.id.tv_time_cell));
		assertEquals(11, evening.getAdapter().getCount());
		assertEquals("21:00", text(evening, 10, R.id.tv_time_cell));

		screen.findViewById(R.id.ll_night).performClick();
		assertEquals(View.VISIBLE, evening.getVisibility());
		// Evening index 2 is 17:00, after 16:00 and 16:30.
		evening.performItemClick(null, 2, 2);
		screen.findViewById(R.id.btn_submit).performClick();

		assertTrue(screen.isFinishing());
		// Submitting finishes with result code 99 and a date extra that joins the picked day and
		// slot with a space.
		assertEquals(99, shadowOf(screen).getResultCode());
		assertEquals(picked + " 17:00", shadowOf(screen).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void backToTodayBeforeOpeningStartsAtTheOpeningTimeWithTheFirstSlotSelected() {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now five in the morning, before the 08:00 opening
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset works out to 5 minus the UTC hour, wrapped into -12 to 11 hours: for UTC hour
		// 10, (41 - 10) % 24 - 12 = -5, giving local 05:00; for UTC hour 0 it is +5.
		TimeZone.setDefault(new SimpleTimeZone(((41 - utc) % 24 - 12) * 3600000, "five"));
		try {
			Intent intent = new Intent().putExtra("oTime", "0800").putExtra("cTime", "2100");
			Distribution screen = Robolectric.buildActivity(Distribution.class, intent).setup().get();
			GridView grid = screen.findViewById(R.id.grid);
			GridView morning = screen.findViewById(R.id.gv_timesone);
			// Choosing day 3 and its fifth morning slot, then going back to today, checks that
			// today's slots and selection are rebuilt rather than carried over.
			grid.performItemClick(null, 3, 3);
			morning.performItemClick(null, 4, 4);
			grid.performItemClick(null, 0, 0);

			assertEquals("08:30", text(morning, 0, R.id.tv_time_cell));
			View first = morning.getAdapter().getView(0, null, morning);
			View fifth = morning.getAdapter().getView(4, null, morning);
			int red = Color.parseColor("#FF5A5A");
			// Red text marks the selected slot: after the return to today the first slot is
			// selected again and the fifth is not.
			assertEquals(red, ((TextView) first.findViewById(R.id.tv_time_cell)).getCurrentTextColor());
			assertTrue(red != ((TextView) fifth.findViewById(R.id.tv_time_cell)).getCurrentTextColor());
			screen.findViewById(R.id.btn_submit).performClick();
			// Calendar.getInstance uses the zone set above, so its date matches the day the screen
			// treats as today.
			assertEquals(String.format("%tF 08:30", Calendar.getInstance()),
					shadowOf(screen).getResultIntent().getStringExtra("date"));
		} finally {
			// The default zone is process-wide, so it is restored in finally even when an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}

/*
 * Binds ServiceTypeAdapter to a bare GridView and checks, for each cell, which layout form is
 * shown, the service name, and whether the special icon appears. Each entry is a comma string with
 * the name first and the service id last. The id is matched against the special list "11,13", and
 * an entry of just a name is accepted. With two entries the cells use ll_two; with three they use
 * ll_three, at a height of 400. The reuse checks show that getView resets the icon instead of only
 * ever showing it.
 */
package com.alrono.YunGJ.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTypeAdapterTest {

	@Before
	public void setUp() throws Exception {
		// Clears app state left by earlier tests.
		TestSupport.resetApp();
	}

	/** The grid of the given services, its special ones "11" and "13", as its screen binds it. */
	private static GridView grid(String... services) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		GridView grid = new GridView(activity);
		grid.setAdapter(new ServiceTypeAdapter(Arrays.asList(services), activity,
				PublicMethod.getInstance(activity), new ImageLoader(SingleRequestQueue
						.getRequestQueue(activity), NewsImageCache.getInstance(activity)),
				500, "11,13"));
		return grid;
	}

	/**
	 * The form id decides which sub-layout must be visible and which gone, and from which name and
	 * icon views the values are read.
	 */
	private static void assertCell(GridView grid, int position, int form, String name,
			int special) {
		View cell = grid.getAdapter().getView(position, null, grid);
		boolean three = form == R.id.ll_three;
		assertEquals(View.VISIBLE, cell.findViewById(form).getVisibility());
		assertEquals(View.GONE, cell.findViewById(three ? R.id.ll_two : R.id.ll_three).getVisibility());
		assertEquals(name, ((TextView) cell.findViewById(three ? R.id.tv_Ttype : R.id.tv_type))
				.getText().toString());
		assertEquals(special, cell.findViewById(three ? R.id.iv_tejiathree : R.id.iv_tejia)
				.getVisibility());
		if (three) {
			assertEquals(400, cell.findViewById(form).getLayoutParams().height);
		}
	}

	@Test
	public void showsNamesAndSpecialIconsInTwoOrThreeColumnForm() {
		GridView two = grid("水果配送,1,0,fruit.jpg,0,11", "粮油配送,2,0,oil.jpg,0,21");
		assertCell(two, 0, R.id.ll_two, "水果配送", View.VISIBLE);
		assertCell(two, 1, R.id.ll_two, "粮油配送", View.GONE);

		GridView three = grid("蔬菜配送", "果篮定制,3,0,basket.jpg,0,13", "送水上门");
		assertCell(three, 0, R.id.ll_three, "蔬菜配送", View.GONE);
		assertCell(three, 1, R.id.ll_three, "果篮定制", View.VISIBLE);

		// A special cell reused for an ordinary entry hides the icon again.
		View fruit = two.getAdapter().getView(0, null, two);
		assertEquals(View.GONE, two.getAdapter().getView(1, fruit, two)
				.findViewById(R.id.iv_tejia).getVisibility());
		View basket = three.getAdapter().getView(1, null, three);
		assertEquals(View.GONE, three.getAdapter().getView(2, basket, three)
				.findViewById(R.id.iv_tejiathree).getVisibility());
	}
}

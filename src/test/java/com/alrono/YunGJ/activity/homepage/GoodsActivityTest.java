/*
 * A Robolectric test for GoodsActivity, which reads categories and merchants from two
 * SharedPreferences JSON strings and shows the merchants of the selected category. The test seeds
 * both preferences, builds the screen, then checks the category list's colouring, the merchant
 * grid's filtering, and the intent sent to GoodsList when a merchant is tapped. row renders one
 * adapter cell, and names joins the merchant names of the whole grid.
 */
package com.alrono.YunGJ.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	private static TextView row(AdapterView<?> list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/**
	 * Each name is followed by a semicolon, so an empty grid gives the empty string and two
	 * merchants give "a;b;".
	 */
	private static String names(AdapterView<?> grid) {
		String names = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names += row(grid, i, R.id.tv_merchant_name).getText() + ";";
		}
		return names;
	}

	@Test
	public void groupsTheMerchantsByCategoryAndOpensOne() {
		Context app = TestSupport.app();
		// commit writes synchronously, so both entries are stored before the activity is built.
		app.getSharedPreferences("servicetype", Context.MODE_PRIVATE).edit().putString("servicetype",
				"[{id:'1',name:'水果'},{id:'2',name:'粮油'},{id:'3',name:'日用'}]").commit();
		// The last merchant's store_service matches no category id, so no category shows it.
		app.getSharedPreferences("goodstype", Context.MODE_PRIVATE).edit().putString("goodstype",
				"[{id:'21',name:'便民粮油店',store_service:'2',image:''},"
						+ "{id:'11',name:'鲜果超市',store_service:'1',image:''},"
						+ "{id:'22',name:'米面铺',store_service:'2',image:''},"
						+ "{id:'91',name:'无类商家',store_service:'9',image:''}]").commit();
		GoodsActivity screen = Robolectric.buildActivity(GoodsActivity.class).setup().get();
		AdapterView<?> categories = screen.findViewById(R.id.lv_cities);
		AdapterView<?> grid = screen.findViewById(R.id.lv_village);
		int green = screen.getResources().getColor(R.color.all_green);

		assertEquals(3, categories.getAdapter().getCount());
		assertEquals("日用", row(categories, 2, R.id.tv_cityname).getText().toString());
		assertEquals(green, row(categories, 0, R.id.tv_cityname).getCurrentTextColor());
		// The first category starts selected, and the grid holds only merchants whose
		// store_service equals its id.
		assertEquals("鲜果超市;", names(grid));

		categories.performItemClick(null, 1, 1);
		assertEquals(green, row(categories, 1, R.id.tv_cityname).getCurrentTextColor());
		assertEquals(screen.getResources().getColor(R.color.text_grey2),
				row(categories, 0, R.id.tv_cityname).getCurrentTextColor());
		// Merchants keep their order from the stored list.
		assertEquals("便民粮油店;米面铺;", names(grid));
		// Grid position 1 is the second merchant of the selected category; its name and id go to
		// GoodsList as extras.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoodsList.class.getName(), next.getComponent().getClassName());
		assertEquals("米面铺", next.getStringExtra("goodName"));
		assertEquals("22", next.getStringExtra("goodId"));

		categories.performItemClick(null, 2, 2);
		// A category with no merchants empties the grid.
		assertEquals("", names(grid));
	}
}

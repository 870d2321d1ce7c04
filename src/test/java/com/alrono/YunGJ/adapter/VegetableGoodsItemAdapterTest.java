/*
 * VegetableGoodsItemAdapter counts a goods directly in its row when the goods has a single detail
 * or none. For goods with several specs, tv_submit opens an inline spec list instead. The
 * preference files are seeded with one tomato, so that row starts at count 1 and a stored total of
 * 3. The last part shows that a reused row collapses its spec list and counts the goods itself.
 */
package com.alrono.YunGJ.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.bean.GoodsBean1;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VegetableGoodsItemAdapterTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void countsSingleSpecRowsAndListsTheSpecsOfOthers() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SharedPreferences goods = activity.getSharedPreferences("goodslist", Context.MODE_PRIVATE);
		SharedPreferences totals = activity.getSharedPreferences("totleprice", Context.MODE_PRIVATE);
		// The seeded entry uses the gd_id as its key, so the row shows count 1 at once.
		goods.edit().putString("1041", "1,西红柿500g,3.00,tomato.jpg,斤,1041").commit();
		totals.edit().putFloat("totleprice", 3f).commit();
		TextView price = new TextView(activity), express = new TextView(activity);
		TextView num = new TextView(activity);
		num.setText("1");
		ListView list = new ListView(activity);
		list.setAdapter(new VegetableGoodsItemAdapter(activity, JSON.parseArray("[{sku:'斤',"
				+ "image:'tomato.jpg',gd_id:'1041',detail:[{id:'1041',name:'西红柿500g',price:'3.00'}]},"
				+ "{id:'101',name:'苹果',price:'6.50',detail:[{id:'1011'},{name:'黄元帅'}]},"
				+ "{id:'105',name:'鸡蛋',price:'1.00'}]",
				GoodsBean1.class), null, "", goods.edit(), totals.edit(), goods, totals, price,
				express, num, "h", 3f, PublicMethod.getInstance(activity), new HashMap<>()));

		// This goods has no name or price of its own; both come from its single detail.
		View tomato = list.getAdapter().getView(0, null, list);
		assertEquals("西红柿500g 3.00 1", text(tomato, R.id.tv_goodsname) + " "
				+ text(tomato, R.id.tv_price) + " " + text(tomato, R.id.tv_goodsnum));
		assertEquals(View.GONE, tomato.findViewById(R.id.tv_submit).getVisibility());
		// Going from 1 to 0 removes the entry, zeroes the price and shows the express view.
		tomato.findViewById(R.id.ll_reduce).performClick();
		assertFalse(goods.contains("1041"));
		assertEquals("0 ￥0.00 " + View.VISIBLE, num.getText() + " " + price.getText() + " "
				+ express.getVisibility());
		// A second reduce at 0 changes nothing, so one add restores the exact seeded entry and
		// total.
		tomato.findViewById(R.id.ll_reduce).performClick();
		tomato.findViewById(R.id.ll_add).performClick();
		assertEquals("1,西红柿500g,3.00,tomato.jpg,斤,1041", goods.getString("1041", ""));
		assertEquals("1 ￥3.00 " + View.INVISIBLE, num.getText() + " " + price.getText() + " "
				+ express.getVisibility());

		View apple = list.getAdapter().getView(1, null, list);
		assertEquals("苹果 6.50", text(apple, R.id.tv_goodsname) + " " + text(apple, R.id.tv_price));
		// For goods with several specs, the count controls in ll_change are hidden, and tv_submit
		// toggles ll_shuxing.
		assertEquals(View.GONE, apple.findViewById(R.id.ll_change).getVisibility());
		apple.findViewById(R.id.tv_submit).performClick();
		assertEquals(View.VISIBLE, apple.findViewById(R.id.ll_shuxing).getVisibility());
		ListView specs = apple.findViewById(R.id.lv_shuxing);
		assertEquals("黄元帅", text(specs.getAdapter().getView(1, null, specs), R.id.tv_color));
		// A second tap closes the spec list and restores the button text.
		apple.findViewById(R.id.tv_submit).performClick();
		assertEquals("选择规格", text(apple, R.id.tv_submit));
		assertEquals(View.GONE, apple.findViewById(R.id.ll_shuxing).getVisibility());

		// The open apple row reused for goods without detail: collapsed, the goods itself counted.
		apple.findViewById(R.id.tv_submit).performClick();
		View egg = list.getAdapter().getView(2, apple, list);
		assertEquals(View.GONE, egg.findViewById(R.id.ll_shuxing).getVisibility());
		assertEquals("选择规格", text(egg, R.id.tv_submit));
		egg.findViewById(R.id.ll_add).performClick();
		// The price view shows the cart total: the tomato's 3.00 plus 1.00 for the egg makes 4.00.
		assertEquals("鸡蛋 1.00 1 ￥4.00", text(egg, R.id.tv_goodsname) + " "
				+ text(egg, R.id.tv_price) + " " + text(egg, R.id.tv_goodsnum) + " " + price.getText());
	}
}

/*
 * Runs ShopGoodsItemAdapter inside a ShopInfonew activity, using the real "goodslist" and
 * "totleprice" preference files and loose TextViews for the shop's price, express and count views.
 * Every add or reduce must keep four things in step: the goods entry stored under its id, the
 * count and price views, the stored total, and the express view. Adds past plain stock, past
 * special stock, or past the special quota are refused with a toast. The bought map holds amounts
 * already bought per special_id, and the adapter reads it on each add.
 */
package com.alrono.YunGJ.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.activity.homepage.food.ShopInfonew;
import com.alrono.YunGJ.bean.ShopGoodsItemBean;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopGoodsItemAdapterTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Toasts are reset first, so "null" after the count means the click raised no toast.
	 */
	private static String tap(View row, int button) {
		ShadowToast.reset();
		row.findViewById(button).performClick();
		return text(row, R.id.tv_goodsnum) + " " + ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addAndReduceKeepCartTotalsStockAndQuota() {
		ShopInfonew shop = Robolectric.setupActivity(ShopInfonew.class);
		SharedPreferences goods = shop.getSharedPreferences("goodslist", Context.MODE_PRIVATE);
		SharedPreferences totals = shop.getSharedPreferences("totleprice", Context.MODE_PRIVATE);
		TextView price = new TextView(shop), express = new TextView(shop), num = new TextView(shop);
		num.setText("0");
		Map<String, Integer> bought = new HashMap<>();
		ListView list = new ListView(shop);
		list.setAdapter(new ShopGoodsItemAdapter(shop, JSON.parseArray("[{id:'101',name:'苹果',"
				+ "price:'6.50',sku:'斤',image:'apple.jpg',inventory:'2',gd_id:'1011',special_id:''},"
				+ "{id:'103',special_id:'s1',special_price:'20.00',special_quota:'3',special_inventory:'5',"
				+ "special_sold:'3',special_start_time:'1767225600',special_end_time:'1767312000'}]",
				ShopGoodsItemBean.class), null, "", goods.edit(), totals.edit(), totals.edit(),
				goods, totals, price, express, num, "h", Arrays.asList("水果,1,2,3,4,11"), 10f, "2",
				PublicMethod.getInstance(shop), bought));

		View apple = list.getAdapter().getView(0, null, list);
		assertEquals("库存2斤", text(apple, R.id.tv_lastnumber));
		// Reducing at 0 leaves the count at 0 and raises no toast.
		assertEquals("0 null", tap(apple, R.id.ll_reduce));
		assertEquals("1 null", tap(apple, R.id.ll_add));
		// The stored entry is count, name, price, image, sku, the last field of the service string
		// ("11") and gd_id.
		assertEquals("1,苹果,6.50,apple.jpg,斤,11,1011", goods.getString("101", ""));
		assertEquals("6.50", price.getText().toString());
		assertEquals("2 null", tap(apple, R.id.ll_add));
		// The express view hides at 13.0 and shows again at 6.50, which fits the 10f passed to the
		// constructor.
		assertEquals(View.INVISIBLE, express.getVisibility());
		// Inventory is '2', so the third add is refused and the count stays 2.
		assertEquals("2 库存不够！", tap(apple, R.id.ll_add));
		// The stored total is 2 × 6.50.
		assertEquals("2 13.0", num.getText() + " " + totals.getFloat("totleprice", 0));
		assertEquals("1 null", tap(apple, R.id.ll_reduce));
		assertEquals(View.VISIBLE, express.getVisibility());
		assertEquals("0 null", tap(apple, R.id.ll_reduce));
		assertFalse(goods.contains("101"));
		assertEquals("0 0.00", num.getText() + " " + price.getText());

		// The special row shows 5 − 3 = 2 left (special_inventory minus special_sold) and uses
		// special_price in place of price.
		View platter = list.getAdapter().getView(1, null, list);
		assertEquals("2￥20.00", text(platter, R.id.tv_inventory) + text(platter, R.id.tv_price));
		assertEquals("1 null", tap(platter, R.id.ll_add));
		assertEquals("2 null", tap(platter, R.id.ll_add));
		// With 2 in the cart and 2 left, a third add hits the stock limit.
		assertEquals("2 库存不足", tap(platter, R.id.ll_add));
		bought.put("s1", 1);
		// One bought earlier plus 2 in the cart already meets the quota of 3, so the add is
		// refused with the quota message.
		assertEquals("2 限购3件", tap(platter, R.id.ll_add));
		bought.put("s1", 3);
		// Once bought reaches the quota itself, a different refusal is shown.
		assertEquals("2 您已经购买过该商品", tap(platter, R.id.ll_add));
		assertEquals("1 null", tap(platter, R.id.ll_reduce));
		assertFalse(goods.contains("103"));
		assertEquals("0", num.getText().toString());
	}
}

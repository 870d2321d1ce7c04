/*
 * ShuxingAdapter lists the detail specs of one goods, and each row has its own add and reduce. An
 * entry is stored in "goodslist" under the spec id as count, name, spec price, image, sku and spec
 * id. The shared count and price views and the stored total add up across all specs. The last
 * check shows that a freshly built row starts from the count stored for its spec.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShuxingAdapterTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	/**
	 * Clicks and returns the row's count text afterwards.
	 */
	private static String tap(View row, int button) {
		row.findViewById(button).performClick();
		return ((TextView) row.findViewById(R.id.tv_goodsnum)).getText().toString();
	}

	@Test
	public void addAndReduceChangeTheCountTotalsAndStoredEntry() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SharedPreferences goods = activity.getSharedPreferences("goodslist", Context.MODE_PRIVATE);
		SharedPreferences totals = activity.getSharedPreferences("totleprice", Context.MODE_PRIVATE);
		TextView price = new TextView(activity), express = new TextView(activity);
		TextView num = new TextView(activity);
		num.setText("0");
		GoodsBean1 apple = JSON.parseObject("{id:'101',name:'苹果',sku:'斤',image:'apple.jpg',"
				+ "detail:[{id:'1011',name:'红富士',price:'6.50'},{id:'1012',name:'黄元帅',price:'5.00'}]}",
				GoodsBean1.class);
		ListView list = new ListView(activity);
		list.setAdapter(new ShuxingAdapter(activity, apple, goods.edit(), goods, totals.edit(), totals,
				price, express, num, "", 10f, PublicMethod.getInstance(activity), apple.getDetail(),
				null, ""));

		View red = list.getAdapter().getView(0, null, list);
		View yellow = list.getAdapter().getView(1, null, list);
		assertEquals("黄元帅", ((TextView) yellow.findViewById(R.id.tv_color)).getText().toString());
		assertEquals("¥5.00", ((TextView) yellow.findViewById(R.id.tv_price)).getText().toString());
		// Reducing a spec with nothing stored leaves it at 0.
		assertEquals("0", tap(red, R.id.ll_reduce));
		assertEquals("1", tap(red, R.id.ll_add));
		assertEquals("1", tap(yellow, R.id.ll_add));
		assertEquals("1,苹果,6.50,apple.jpg,斤,1011", goods.getString("1011", ""));
		assertEquals("1,苹果,5.00,apple.jpg,斤,1012", goods.getString("1012", ""));
		// Two pieces, and 6.50 + 5.00 = 11.50.
		assertEquals("2 ￥11.50 " + View.INVISIBLE, num.getText() + " " + price.getText() + " "
				+ express.getVisibility());

		assertEquals("0", tap(red, R.id.ll_reduce));
		assertFalse(goods.contains("1011"));
		assertEquals("1 ￥5.00 " + View.INVISIBLE, num.getText() + " " + price.getText() + " "
				+ express.getVisibility());
		// Removing the 6.50 spec leaves a stored total of 11.50 − 6.50 = 5.
		assertEquals(5f, totals.getFloat("totleprice", 0), 0.001f);

		// Shown again, as when the spec list is reopened, a row goes on from its stored count.
		assertEquals("2", tap(list.getAdapter().getView(1, null, list), R.id.ll_add));
		assertEquals("2,苹果,5.00,apple.jpg,斤,1012", goods.getString("1012", ""));
	}
}

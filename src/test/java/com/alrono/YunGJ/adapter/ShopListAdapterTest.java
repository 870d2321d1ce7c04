/*
 * Checks that ShopListAdapter rows show a shop's name, three scores, its opening time with a
 * prefix and its average. Score icons and five feature labels are marked only by a status of "0":
 * a taste_status of "0" gets icon_score_down, while "1" leaves no drawable. A state of "0" turns a
 * label grey; "1" or a missing field leaves it green. Reusing a fully marked row for a shop
 * without marks must clear them all. The second test shows that a row reused for a shop without an
 * image drops the picture that was loaded.
 */
package com.alrono.YunGJ.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.bean.ShopItem;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopListAdapterTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	/**
	 * Appends each text followed by "|", so an empty field still shows as its separator.
	 */
	private static String texts(View row, int... ids) {
		String s = "";
		for (int id : ids) {
			s += ((TextView) row.findViewById(id)).getText() + "|";
		}
		return s;
	}

	@Test
	public void showsShopsAndGreysOnlyTheStatesSetToZero() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListView list = new ListView(activity);
		list.setAdapter(new ShopListAdapter(JSON.parseArray("[{merchant_name:'鲜果超市',taste:'4.8',"
				+ "speed:'4.5',serve:'4.9',merchant_opentime:'08:00-21:00',merchant_gdp:'30',"
				+ "taste_status:'0',speed_status:'1',serve_status:'0',order_state:'0',"
				+ "schedule_state:'1',check_state:'0',takeout_state:'1',coupon_state:'0'},"
				+ "{merchant_name:'便民粮油店',merchant_opentime:'07:30-20:30',taste_status:'1'}]",
				ShopItem.class), activity, null, "",
				PublicMethod.getInstance(activity)));

		View fruit = list.getAdapter().getView(0, null, list);
		assertEquals("鲜果超市|4.8|4.5|4.9|营业时间:08:00-21:00|30|", texts(fruit, R.id.tv_shopname,
				R.id.tv_score_taste, R.id.tv_score_speed, R.id.tv_score_service,
				R.id.tv_businesstime, R.id.tv_ave));
		assertEquals(R.drawable.icon_score_down, shadowOf(((ImageView) fruit
				.findViewById(R.id.iv_score_taste)).getDrawable()).getCreatedFromResId());
		assertNull(((ImageView) fruit.findViewById(R.id.iv_score_speed)).getDrawable());
		// The grey is parsed from its hex string; the green comes from resources, so both compare
		// as ARGB ints.
		int grey = Color.parseColor("#CDCDCD");
		int green = activity.getResources().getColor(R.color.all_green);
		int[] states = {R.id.tv_orderdish, R.id.tv_orderonline, R.id.tv_buy, R.id.tv_takeout,
				R.id.tv_coupon};
		// This follows the JSON: order_state 0, schedule_state 1, check_state 0, takeout_state 1,
		// coupon_state 0.
		int[] expected = {grey, green, grey, green, grey};
		for (int i = 0; i < states.length; i++) {
			assertEquals(expected[i], ((TextView) fruit.findViewById(states[i])).getCurrentTextColor());
		}

		// The fruit row's view reused for a shop with no "0": none of its marks stay.
		View oil = list.getAdapter().getView(1, fruit, list);
		assertEquals("便民粮油店|营业时间:07:30-20:30|", texts(oil, R.id.tv_shopname,
				R.id.tv_businesstime));
		assertNull(((ImageView) oil.findViewById(R.id.iv_score_taste)).getDrawable());
		assertNull(((ImageView) oil.findViewById(R.id.iv_score_service)).getDrawable());
		for (int state : states) {
			assertEquals(green, ((TextView) oil.findViewById(state)).getCurrentTextColor());
		}
	}

	@Test
	public void aReusedRowOfAShopWithoutImageShowsNoPicture() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PublicMethod publicMethod = PublicMethod.getInstance(activity);
		ListView list = new ListView(activity);
		ShopListAdapter adapter = new ShopListAdapter(JSON.parseArray("[{merchant_image:'apple.jpg'},"
				+ "{merchant_name:'便民粮油店'}]", ShopItem.class), activity, new ImageLoader(
				SingleRequestQueue.getRequestQueue(activity), NewsImageCache.getInstance(activity)),
				publicMethod.getFileUrl(), publicMethod);
		View row = adapter.getView(0, null, list);
		// The row gets an exact width of 480; a height spec of 0 is UNSPECIFIED, so the row takes
		// its natural height. The image is awaited only after this layout.
		row.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), 0);
		row.layout(0, 0, 480, row.getMeasuredHeight());
		ImageView image = row.findViewById(R.id.iv_shopimg);
		// Each poll moves the main looper on by 300 ms, so delayed posts and image responses are
		// delivered.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return image.getDrawable() != null;
		});
		adapter.getView(1, row, list);
		// The ImageView keeps a BitmapDrawable, but its bitmap is gone after the row is reused for
		// a shop with no merchant_image.
		assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}

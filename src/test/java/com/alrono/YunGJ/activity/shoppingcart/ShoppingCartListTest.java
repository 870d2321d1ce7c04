/*
 * Drives the ShoppingCartList screen under Robolectric while the Backend rule answers its
 * requests, and checks the flat list it builds: merchant header rows, service-type rows, goods
 * rows and one total row per group. The first test changes a goods count and crosses the
 * delivery-fee threshold both ways. It then submits one group, deletes a line through the
 * confirmation dialog and leaves with a result. The second test sets StaticData.spcart and pauses
 * and resumes the screen to force a reload, then checks the empty-cart view and its recovery.
 * Every row lookup goes through row(), because a ListView only holds children for positions on
 * screen.
 */
package com.alrono.YunGJ.activity.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.bean.ShoppingcarMerchants;
import com.alrono.YunGJ.utils.StaticData;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartListTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	/**
	 * Each test sets this before calling row() or text(), which dereference it.
	 */
	private ListView list;

	/** The row on screen at that list position, scrolled into view. */
	private View row(int position) {
		// Scrolling and then idling the main looper lets layout run, so the wanted position has a
		// child view. Children are indexed from the first visible position: with position 13 and
		// first visible 10, the child is at index 3.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * position was not laid out.
	 */
	private String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	@Test
	public void showsSettlementsChangesCountsRemovesAndSubmits() throws Exception {
		TestSupport.login("tok-1001", "1001", true);
		// Service names are stored under their service ids in "services". The type rows at
		// positions 1 and 4 show these names, so they are stored before the activity is built.
		TestSupport.app().getSharedPreferences("services", Context.MODE_PRIVATE).edit().putString("11", "水果配送")
				.putString("12", "蔬菜配送").commit();
		ShoppingCartList activity = Robolectric.buildActivity(ShoppingCartList.class).setup().get();
		list = activity.findViewById(R.id.lv_spc);
		// The adapter is set only after the cart arrives, so the test waits for it before reading
		// any row.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(17, list.getAdapter().getCount());
		assertEquals("鲜果超市", text(0, R.id.tv_name));
		assertEquals("水果配送", text(1, R.id.tv_type));
		assertEquals("苹果", text(2, R.id.tv_goodsname));
		assertEquals("6.50/斤", text(2, R.id.tv_price));
		assertEquals("属性:红富士", text(2, R.id.tv_shuxing));
		// The apple line starts at count 2, and 2 × 6.50 = 13.0.
		assertEquals("小计：13.0元", text(2, R.id.tv_xiaoji));
		assertEquals("蔬菜配送", text(4, R.id.tv_type));
		// The asserted totals fit a fee of 5 added while the group's goods stay under 50. Here 26
		// of goods plus 5 gives 31.0, and the fee hint is shown.
		assertEquals("总计：31.0元", text(6, R.id.tv_totalmoney));
		assertEquals("配送费5元,满50元免配送费", text(6, R.id.tv_tishi));
		assertEquals("总计：25.0元", text(9, R.id.tv_totalmoney));
		assertEquals("便民粮油店", text(10, R.id.tv_name));
		assertEquals("总计：59.9元", text(13, R.id.tv_totalmoney));
		assertEquals("", text(13, R.id.tv_tishi));
		assertEquals("总计：30.0元", text(16, R.id.tv_totalmoney));

		// Three adds take the apples from 2 to 5, so the goods come to 26 + 19.5 = 45.5. With the
		// fee of 5 added, the total shows 50.5 and the hint stays.
		for (int i = 0; i < 3; i++) {
			row(2).findViewById(R.id.ll_add).performClick();
		}
		assertEquals("5", text(2, R.id.tv_goodsnum));
		assertEquals("总计：50.5元", text(6, R.id.tv_totalmoney));
		// A sixth apple makes the goods 52.0, which is at least 50. The fee drops, so the total
		// equals the goods and the hint empties.
		row(2).findViewById(R.id.ll_add).performClick();
		assertEquals("总计：52.0元", text(6, R.id.tv_totalmoney));
		assertEquals("", text(6, R.id.tv_tishi));
		// Going back to 5 apples restores both the fee and the hint, so the threshold is rechecked
		// on every change.
		row(2).findViewById(R.id.ll_subtract).performClick();
		assertEquals("5", text(2, R.id.tv_goodsnum));
		assertEquals("总计：50.5元", text(6, R.id.tv_totalmoney));
		assertEquals("配送费5元,满50元免配送费", text(6, R.id.tv_tishi));

		// Submitting from the group's total row starts SubmitShoppingcart with only that group.
		row(6).findViewById(R.id.tv_submit).performClick();
		Intent submit = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubmitShoppingcart.class.getName(), submit.getComponent().getClassName());
		// totalMoney includes the fee (45.5 + 5). nums is 9 pieces, of which 5 are apples.
		assertEquals(50.5, submit.getDoubleExtra("totalMoney", 0), 0);
		assertEquals("11", submit.getStringExtra("sId"));
		assertEquals(9, submit.getIntExtra("nums", 0));
		assertEquals(5f, submit.getFloatExtra("true", 0), 0);
		assertEquals("1", ((ShoppingcarMerchants) submit.getSerializableExtra("merchant")).getMid());
		assertEquals(3, ((List<?>) submit.getSerializableExtra("content")).size());

		// Reducing this line asks for confirmation through a dialog instead of changing the count
		// straight away.
		row(3).findViewById(R.id.ll_subtract).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要删除本商品!", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The removal finishes asynchronously, so the test waits for the row count to fall from 17
		// to 16. Every row after the deleted one then moves up by one, which puts the group total
		// at position 5.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 16);
		assertEquals("苹果", text(2, R.id.tv_goodsname));
		assertEquals("西红柿", text(4, R.id.tv_goodsname));
		assertEquals("总计：27.0元", text(5, R.id.tv_totalmoney));

		// Leaving after a delete returns result code 10 with mid "1"; leaving after the reload in
		// the second test returns 12.
		activity.findViewById(R.id.ll_backpage).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(10, shadowOf(activity).getResultCode());
		assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("mid"));
	}

	@Test
	public void reloadsAfterAnOrderElsewhereAndShowsAnEmptyCart() throws Exception {
		TestSupport.login("tok-1001", "1001", true);
		ActivityController<ShoppingCartList> cart = Robolectric.buildActivity(ShoppingCartList.class).setup();
		list = cart.get().findViewById(R.id.lv_spc);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		row(2).findViewById(R.id.ll_add).performClick();
		assertEquals("3", text(2, R.id.tv_goodsnum));
		// With the flag set, the resume reloads the cart. The local count of 3 is dropped and the
		// count from the backend, 2, is shown again.
		StaticData.spcart = true;
		cart.pause().resume();
		// scrolling while the reload is on its way
		list.scrollListBy(list.getHeight());
		// The condition requires the count "2" as well as a non-empty adapter, because the old
		// adapter still shows 3 until the reload lands.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0 && "2".equals(text(2, R.id.tv_goodsnum)));
		assertEquals("总计：31.0元", text(6, R.id.tv_totalmoney));
		cart.get().findViewById(R.id.ll_backpage).performClick();
		assertEquals(12, shadowOf(cart.get()).getResultCode());

		// After logging in as 1002, the screen shows ll_nodata and hides the list.
		TestSupport.login("tok-1002", "1002", true);
		ActivityController<ShoppingCartList> emptyCart = Robolectric.buildActivity(ShoppingCartList.class).setup();
		ShoppingCartList empty = emptyCart.get();
		TestSupport.waitFor(() -> empty.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.lv_spc).getVisibility());

		// goods in the cart by the time the screen comes back show in place of the empty view
		TestSupport.login("tok-1001", "1001", true);
		StaticData.spcart = true;
		// On the same activity, the resume with the flag set swaps the empty view back for the
		// list.
		emptyCart.pause().resume();
		TestSupport.waitFor(() -> empty.findViewById(R.id.lv_spc).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.ll_nodata).getVisibility());
	}
}

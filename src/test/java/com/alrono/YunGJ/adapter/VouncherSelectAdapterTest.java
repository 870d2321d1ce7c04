/*
 * Checks what VouncherSelectAdapter shows for MyCouponItem rows. Type "1" uses the cash form,
 * showing the buy and use amounts with the use amount struck through; type "0" uses the discount
 * form. close_time, in seconds, is shown as a date. setSelectItem moves the selection mark between
 * rows, and a what=1 message reaches the handler. The second test checks that a logo which arrives
 * late never lands on a row that was reused in the meantime.
 */
package com.alrono.YunGJ.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.bean.MyCouponItem;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.PublicMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VouncherSelectAdapterTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	/**
	 * The first coupon has every field; the second has only a name and close_time.
	 */
	private static final String COUPONS = "[{detail:{name:'满50减5',close_time:'1798761600',"
			+ "money_buy:'50',money_use:'5',discount:'8.5折',logo:''}},"
			+ "{detail:{name:'代金券',close_time:'1801440000'}}]";

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource that the select mark was created from, or throws if no
	 * drawable is set.
	 */
	private static int mark(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_select)).getDrawable())
				.getCreatedFromResId();
	}

	private static VouncherSelectAdapter adapter(Activity a, String type, Handler handler) {
		return new VouncherSelectAdapter(a, JSON.parseArray(COUPONS, MyCouponItem.class), type,
				null, handler, "60", "", PublicMethod.getInstance(a));
	}

	@Test
	public void showsCashOrDiscountFormDateAndTheSelectedMark() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Handler handler = new Handler(Looper.getMainLooper());
		ListView list = new ListView(activity);
		VouncherSelectAdapter cash = adapter(activity, "1", handler);
		list.setAdapter(cash);

		View first = cash.getView(0, null, list);
		assertEquals("满50减5", text(first, R.id.tv_address));
		// Seconds times 1000 gives milliseconds; %tF prints yyyy-MM-dd in the default time zone.
		assertEquals(String.format("%tF", 1798761600000L), text(first, R.id.tv_date));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_daijin).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.ll_zhekou).getVisibility());
		assertEquals("50 5", text(first, R.id.tv_buymoney) + " " + text(first, R.id.tv_usemoney));
		assertTrue((((TextView) first.findViewById(R.id.tv_usemoney)).getPaintFlags()
				& Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		// After selecting item 1 and binding it, a what=1 message is waiting on the handler. The
		// main looper is not idled, so the message stays queued.
		cash.setSelectItem(1, false, false);
		View second = cash.getView(1, null, list);
		assertTrue(handler.hasMessages(1));
		assertEquals(R.drawable.icon_usevouncher_select, mark(second));
		// Only the selected position gets the selected icon; every other row gets the unselected
		// one.
		assertEquals(R.drawable.icon_noselect_coupon, mark(cash.getView(0, first, list)));
		// Selecting 0 takes the mark away from 1.
		cash.setSelectItem(0, false, false);
		assertEquals(R.drawable.icon_noselect_coupon, mark(cash.getView(1, second, list)));
		// With either boolean set to true, position 0 still shows unmarked.
		cash.setSelectItem(0, true, false);
		assertEquals(R.drawable.icon_noselect_coupon, mark(cash.getView(0, first, list)));
		cash.setSelectItem(0, false, true);
		assertEquals(R.drawable.icon_noselect_coupon, mark(cash.getView(0, first, list)));

		// Type "0" switches the row to the discount form and hides the cash amounts.
		View row = adapter(activity, "0", handler).getView(0, null, list);
		assertEquals("8.5折", text(row, R.id.tv_zhekou));
		assertEquals(View.GONE, row.findViewById(R.id.ll_daijin).getVisibility());
	}

	@Test
	public void aReusedIconShowsNoLogoOfTheRowBefore() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		PublicMethod publicMethod = PublicMethod.getInstance(activity);
		VouncherSelectAdapter adapter = new VouncherSelectAdapter(activity, JSON.parseArray(
				"[{detail:{close_time:'1798761600',logo:'apple.jpg'}},"
				+ "{detail:{close_time:'1801440000'}}]", MyCouponItem.class), "1", null, null, "60",
				publicMethod.getFileUrl(), publicMethod);
		ListView list = new ListView(activity);
		View row = adapter.getView(0, null, list);
		ImageView icon = row.findViewById(R.id.iv_icon);
		// Reused before the logo came: the late answer does not land on the other row.
		adapter.getView(1, row, list);
		// The bitmap appears in the cache once the logo response has arrived. By then the row is
		// bound to coupon 1, which has no logo, so the icon must stay empty.
		TestSupport.waitFor(() -> NewsImageCache.getInstance(activity)
				.getBitmap(publicMethod.getFileUrl() + "/apple.jpg") != null);
		assertNull(icon.getDrawable());
		// Rebinding to coupon 0 shows the cached logo straight away.
		adapter.getView(0, row, list);
		assertNotNull(icon.getDrawable());
		// Rebinding to coupon 1 clears the icon again.
		adapter.getView(1, row, list);
		assertNull(icon.getDrawable());
	}
}

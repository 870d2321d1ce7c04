/*
 * Checks that SubmitPaymentDetailItemAdapter turns each stored line "count,name,price,image[,sku]"
 * into the name, unit price, count with its sku, and line total.
 */
package com.alrono.YunGJ.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubmitPaymentDetailItemAdapterTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	/**
	 * Builds a fresh row and joins its four texts, each followed by "|".
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		String s = "";
		for (int id : new int[] {R.id.tv_goodsname, R.id.tv_singleprice, R.id.tv_num,
				R.id.tv_totleprice}) {
			s += ((TextView) row.findViewById(id)).getText() + "|";
		}
		return s;
	}

	@Test
	public void showsEachOrderLineWithItsTotal() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListView list = new ListView(activity);
		list.setAdapter(new SubmitPaymentDetailItemAdapter(Arrays.asList(
				"3,苹果,6.50,apple.jpg,斤", "2,桶装水,15,water.jpg"), activity, "", null,
				PublicMethod.getInstance(activity)));

		// 3 × 6.50 = 19.50, and the sku follows the count.
		assertEquals("苹果|￥6.50|X3斤|￥19.50|", row(list, 0));
		// With no sku, the count shows alone. The price text is shown as given ("15"), but the
		// total is formatted to two decimals.
		assertEquals("桶装水|￥15|X2|￥30.00|", row(list, 1));
	}
}

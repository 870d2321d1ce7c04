/*
 * Robolectric tests of SearchActivity against StandInServer. Each test opens the screen for zone
 * "1", types a keyword, taps search and waits for the progress dialog to close before it reads the
 * rows. The tests cover sectioned results that open shop and goods screens with their extras, the
 * no-result text, a blank query that sends nothing, a goods-only result, and a search while the
 * server is down.
 */
package com.alrono.YunGJ.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.activity.homepage.convenient.ActivityCommodityInfo;
import com.alrono.YunGJ.activity.homepage.food.ShopInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	private SearchActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// The activity is started with the zone id as the extra zid.
		Intent intent = new Intent(TestSupport.app(), SearchActivity.class).putExtra("zid", "1");
		activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		list = activity.findViewById(R.id.search_list);
	}

	/** Types the keyword, taps search and waits until the progress dialog has closed. */
	private void search(String keyword) throws Exception {
		((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
		activity.findViewById(R.id.search_search).performClick();
		// Needs some dialog to exist: the first search of a test must show one, or getLatestDialog
		// is null and the wait fails. A later blank query finds the earlier, already closed dialog
		// and returns at once.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private String row(int position) {
		// A null convertView makes the adapter inflate a fresh row for this position.
		View v = list.getAdapter().getView(position, null, list);
		TextView name = v.findViewById(R.id.tv_search_name);
		// Rows without tv_search_name are section headers, so their title text is read instead.
		return String.valueOf((name != null ? name : (TextView) v.findViewById(R.id.tv_search_title)).getText());
	}

	private Intent tap(int position) {
		// Returns the screen the click started, or null when the row opens nothing.
		list.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void findsShopsAndGoodsAndOpensThem() throws Exception {
		search("果");
		// "果" matches one shop and three goods, giving two headers plus four items.
		assertEquals(6, list.getAdapter().getCount());
		String[] rows = { "搜索到的商铺", "鲜果超市", "搜索到的商品", "苹果", "鲜果拼盘", "果篮" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], row(i));
		}

		// Section headers (rows 0 and 2) start nothing.
		assertNull(tap(0));
		assertNull(tap(2));
		Intent shop = tap(1);
		assertEquals(ShopInfo.class.getName(), shop.getComponent().getClassName());
		assertEquals("鲜果超市", shop.getStringExtra("name"));
		assertEquals("1", shop.getStringExtra("mid"));
		assertFalse(shop.getBooleanExtra("isVegetables", true));
		assertEquals("0800", shop.getStringExtra("oTime"));
		assertEquals("2100", shop.getStringExtra("cTime"));
		assertEquals("1", shop.getStringExtra("tradeId"));
		// Row 5 is the third goods item. Its serId travels as an int and the other fields as
		// strings.
		Intent goods = tap(5);
		assertEquals(ActivityCommodityInfo.class.getName(), goods.getComponent().getClassName());
		assertEquals("1", goods.getStringExtra("mid"));
		assertEquals("105", goods.getStringExtra("id"));
		assertEquals("果篮", goods.getStringExtra("shopname"));
		assertEquals(13, goods.getIntExtra("serId", 0));
		assertEquals("basket.jpg", goods.getStringExtra("image"));
		assertEquals("0800", goods.getStringExtra("oTime"));
		assertEquals("2100", goods.getStringExtra("cTime"));

		// no match: the list empties and the no-result text shows
		search("榴莲");
		// No match empties the adapter and shows the no-result text.
		assertEquals(0, list.getAdapter().getCount());
		TextView none = activity.findViewById(R.id.search_text_text);
		assertEquals(View.VISIBLE, none.getVisibility());

		// a blank query hides the text and sends nothing (no progress dialog)
		Dialog last = ShadowDialog.getLatestDialog();
		search("   ");
		// The latest dialog is unchanged, so the blank query showed no progress dialog and sent
		// nothing.
		assertSame(last, ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, none.getVisibility());
	}

	@Test
	public void showsOnlyTheSectionsFoundAndClosesOnANetworkError() throws Exception {
		search("苹果");
		// Only goods match "苹果", so there is no shop section: one header plus one item.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("搜索到的商品", row(0));
		assertEquals("101", tap(1).getStringExtra("id"));

		// The ListView has laid out both rows as children.
		assertEquals(2, list.getChildCount());

		backend.server.stop();
		// With the server gone, the request fails. The wait still ends, so the error path closes
		// the dialog, and it also empties the list.
		search("果");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, list.getChildCount());
	}
}

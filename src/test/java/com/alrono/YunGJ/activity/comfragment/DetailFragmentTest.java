/*
 * Robolectric tests of DetailFragment, the first tab of ActivityCommodityInfo2. Each test opens
 * the goods screen with the extras a search result passes, waits for the progress dialog to close,
 * and then reads the intro text and the image rows added to ll_image. The cases are a goods item
 * with images, one with an empty sinfo, an unknown id and an unreachable server.
 */
package com.alrono.YunGJ.activity.comfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.activity.homepage.convenient.ActivityCommodityInfo2;
import com.custom.ResizeableImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	/** Opens the goods screen (on its detail tab) as SearchActivity does, once the answer is in. */
	private ActivityCommodityInfo2 open(String id, int serId) throws Exception {
		// These are the same keys SearchActivity's goods tap puts in the intent.
		Bundle extras = new Bundle();
		extras.putString("mid", "1");
		extras.putString("id", id);
		extras.putString("shopname", "商品");
		extras.putInt("serId", serId);
		Intent intent = new Intent(TestSupport.app(), ActivityCommodityInfo2.class).putExtras(extras);
		ActivityCommodityInfo2 activity = Robolectric.buildActivity(ActivityCommodityInfo2.class, intent)
				.setup().get();
		// Checks that the detail tab is what the screen shows first, before any answer arrives.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ll_container)
				instanceof DetailFragment);
		// Blocks until the loading dialog closes, or fails after ten seconds.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	private String intro(ActivityCommodityInfo2 activity) {
		return ((TextView) activity.findViewById(R.id.tv_intro)).getText().toString();
	}

	private LinearLayout images(ActivityCommodityInfo2 activity) {
		return activity.findViewById(R.id.ll_image);
	}

	@Test
	public void showsTheIntroAndOneImagePerSinfoEntry() throws Exception {
		ActivityCommodityInfo2 apple = open("101", 11);
		assertEquals("山东烟台红富士苹果，脆甜多汁。", intro(apple));
		// Goods 101 gets two image views, and the second is a ResizeableImageView.
		assertEquals(2, images(apple).getChildCount());
		assertTrue(images(apple).getChildAt(1) instanceof ResizeableImageView);

		// sinfo "[]": the intro and no image
		ActivityCommodityInfo2 tomato = open("104", 12);
		assertEquals("本地大棚西红柿。", intro(tomato));
		// An empty sinfo leaves ll_image with no children while the intro still fills.
		assertEquals(0, images(tomato).getChildCount());

		ActivityCommodityInfo2 unknown = open("999", 11);
		// An unknown id shows the server's message as a toast and leaves the intro empty.
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("", intro(unknown));
	}

	@Test
	public void closesTheSpinnerWhenTheServerCannotBeReached() throws Exception {
		backend.server.stop();
		ActivityCommodityInfo2 activity = open("101", 11);
		// Even with no answer the dialog closes, otherwise open would time out, and no field is
		// filled.
		assertEquals("", intro(activity));
		assertEquals(0, images(activity).getChildCount());
	}
}

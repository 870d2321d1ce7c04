package com.alrono.YunGJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrono.YunGJ.activity.Main;
import com.alrono.YunGJ.activity.fragment.NewHomePageFragment;
import com.alrono.YunGJ.service.OnlineService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void opensOnTheHomeTabAndStartsTheOnlineService() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_container)
				instanceof NewHomePageFragment);
		ImageView home = main.findViewById(R.id.iv_homepage);
		assertEquals(R.drawable.shouye_press, shadowOf(home.getDrawable()).getCreatedFromResId());
		assertEquals(main.getResources().getColor(R.color.text_tab_select),
				((TextView) main.findViewById(R.id.mainHome)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.text_tab_unselect),
				((TextView) main.findViewById(R.id.tv_mine)).getCurrentTextColor());

		Intent service = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService();
		assertEquals(OnlineService.class.getName(), service.getComponent().getClassName());
		assertEquals("RESET", service.getStringExtra("CMD"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.xiaohongdian).getVisibility());
	}

	@Test
	public void showsTheRedDotOnlyWhenAPropertyTypeIsStored() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("mypropertis", Context.MODE_PRIVATE).edit()
				.putString("type", "1").commit();

		Main main = Robolectric.buildActivity(Main.class).setup().get();

		assertEquals(View.VISIBLE, main.findViewById(R.id.xiaohongdian).getVisibility());
	}
}

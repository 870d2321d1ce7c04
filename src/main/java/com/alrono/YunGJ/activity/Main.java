/*
 * Hosts five tab screens in one container view and switches between them from a bottom bar of
 * clickable layouts. onCreate wires up the views, starts OnlineService with a RESET command, makes
 * sure a directory exists, and then shows the home tab with switchFragment(1). Later tab clicks go
 * through onClick to switchFragments. That method hides every fragment created so far and shows or
 * adds the chosen one in a single transaction, so each fragment instance stays alive once built.
 * Tabs 2, 3 and 5 open only for a user who passes both isLoad and isRegiset; otherwise a login or
 * certification screen starts instead. currentPage records the shown tab so that clicks on it are
 * ignored, onResume can force tab 4, and two back presses within waitTime end the process.
 */
package com.alrono.YunGJ.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.activity.account.CertificationActivity;
import com.alrono.YunGJ.activity.fragment.ActivitiesFragment;
import com.alrono.YunGJ.activity.fragment.ButlerFragment;
import com.alrono.YunGJ.activity.fragment.MineFragment;
import com.alrono.YunGJ.activity.fragment.NewHomePageFragment;
import com.alrono.YunGJ.activity.fragment.PropertyFragment;
import com.alrono.YunGJ.activity.login.UserLogintwo;
import com.alrono.YunGJ.service.OnlineService;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.StaticData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//首页面Mainactivity,点击在不同Fragment之间进行切换
public class Main extends FragmentActivity implements View.OnClickListener {

	private LinearLayout mainHomeLayout;
	private LinearLayout mainPropertyLayout;
	private LinearLayout mainMineLayout;
	private LinearLayout mainActivitiesLayout;
	private LinearLayout butlerLayout;
	private FragmentManager manager;
	private ImageView ivHomePage;
	private ImageView ivProperty;
	private ImageView ivMine;
	private ImageView ivActivities;
	private ImageView ivGuanjia;
	private TextView tvMainHome;
	private TextView tvProperty;
	private TextView tvMine;
	private TextView tvActivities;
	private TextView tvGuanjia;
	private List<ImageView> ivList;
	private List<TextView> tvList;
	private NewHomePageFragment homePageFragment;
	private PropertyFragment propertyFragment;
	private ActivitiesFragment activitiesFragment;
	private MineFragment mineFragment;
	private ButlerFragment butlerFragment;
	/**
	 * Tab number last shown: 0 before the first switch, then 1 home, 2 property, 3 activities, 4
	 * mine, 5 guanjia, matching the cases of switchFragments.
	 */
	private int currentPage = 0;
	/**
	 * Time in milliseconds of the back press that showed the exit toast; 0 means none yet, so the
	 * first press always shows the toast.
	 */
	long touchTime = 0;
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	long waitTime = 2000;
	private ImageView ivXiaoHongDian;
	private SharedPreferences spMyProperty;
	private PublicMethod publicMethod;
	private boolean isLogin = true;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frag_main);
		initComponent();
		switchFragment(1);
	}

	private void initComponent() {
		publicMethod = PublicMethod.getInstance(Main.this);
		isLogin = publicMethod.isLoad();
		// Private preferences file read here for the "type" key, which drives the red dot, and in
		// onResume for "curZid".
		spMyProperty = getSharedPreferences("mypropertis", MODE_PRIVATE);
		mainHomeLayout = (LinearLayout) findViewById(R.id.mainHomeLayout);
		mainPropertyLayout = (LinearLayout) findViewById(R.id.mainPropertyLayout);
		mainMineLayout = (LinearLayout) findViewById(R.id.mainMineLayout);
		mainActivitiesLayout = (LinearLayout) findViewById(R.id.mainActivitiesLayout);
		butlerLayout = (LinearLayout) findViewById(R.id.GuanjiaLayout);
		mainHomeLayout.setOnClickListener(this);
		mainMineLayout.setOnClickListener(this);
		mainActivitiesLayout.setOnClickListener(this);
		mainPropertyLayout.setOnClickListener(this);
		butlerLayout.setOnClickListener(this);
		mainPropertyLayout.setVisibility(View.GONE);
		ivList = new ArrayList<ImageView>();
		tvList = new ArrayList<TextView>();
		ivXiaoHongDian = (ImageView) findViewById(R.id.xiaohongdian);
		// The red dot is shown when a non-empty "type" is stored; a missing key reads as "" and
		// hides it.
		if (!spMyProperty.getString("type", "").equals("")) {
			ivXiaoHongDian.setVisibility(View.VISIBLE);
		} else {
			ivXiaoHongDian.setVisibility(View.INVISIBLE);
		}
		// Sends OnlineService a RESET command each time this activity is created, including when
		// it is recreated.
		Intent startSrv = new Intent(getApplicationContext(),
				OnlineService.class);
		startSrv.putExtra("CMD", "RESET");
		startService(startSrv);
		manager = getSupportFragmentManager();
		ivHomePage = (ImageView) findViewById(R.id.iv_homepage);
		ivProperty = (ImageView) findViewById(R.id.iv_property);
		ivMine = (ImageView) findViewById(R.id.iv_mine);
		ivActivities = (ImageView) findViewById(R.id.iv_setting);
		ivGuanjia = (ImageView) findViewById(R.id.iv_guanjia);
		// The list order sets the indices that switchImage uses: 0 home, 1 property, 2 activities,
		// 3 mine, 4 guanjia. Keep tvList in the same order.
		ivList.add(ivHomePage);
		ivList.add(ivProperty);
		ivList.add(ivActivities);
		ivList.add(ivMine);
		ivList.add(ivGuanjia);
		tvMainHome = (TextView) findViewById(R.id.mainHome);
		tvProperty = (TextView) findViewById(R.id.tv_property);
		tvMine = (TextView) findViewById(R.id.tv_mine);
		tvActivities = (TextView) findViewById(R.id.tv_setting);
		tvGuanjia = (TextView) findViewById(R.id.tv_guanjia);
		tvList.add(tvMainHome);
		tvList.add(tvProperty);
		tvList.add(tvActivities);
		tvList.add(tvMine);
		tvList.add(tvGuanjia);

		// Creates the StaticData.filePath directory the first time it is found missing.
		file = new File(StaticData.filePath);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * Shows the tab numbered 1 to 5 by hiding all existing fragments and then showing the target,
	 * or adding it if it was never built; the highlight index passed to switchImage is the tab
	 * number minus one. For gated tabs a missing login opens UserLogintwo and a missing
	 * registration opens CertificationActivity; currentPage and the highlight then stay as they
	 * were. For example, tapping guanjia while logged out leaves currentPage at 1.
	 */
	private void switchFragments(int which) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		switch (which) {
		case 1:
			hideFragments(transaction);
			switchImage(0);
			if (homePageFragment == null) {
				homePageFragment = new NewHomePageFragment();
				transaction.add(R.id.ll_container, homePageFragment);
			} else {
				transaction.show(homePageFragment);
			}
			currentPage = 1;
			break;
		// 物业管理页面
		case 2:
			// Login is checked first, so an unregistered user who is also logged out is sent to
			// login rather than certification.
			if (publicMethod.isLoad()) {
				if (publicMethod.isRegiset()) {
					hideFragments(transaction);
					switchImage(1);
					if (propertyFragment == null) {
						propertyFragment = new PropertyFragment();
						transaction.add(R.id.ll_container, propertyFragment);
					} else {
						transaction.show(propertyFragment);
					}
					currentPage = 2;
				} else {
					Intent intent = new Intent(Main.this,
							CertificationActivity.class);
					startActivity(intent);
				}

			} else {
				Intent intent = new Intent(Main.this, UserLogintwo.class);
				startActivity(intent);
			}
			break;
		// 活动
		case 3:
			if (publicMethod.isLoad()) {
				if (publicMethod.isRegiset()) {
					hideFragments(transaction);
					switchImage(2);
					if (activitiesFragment == null) {
						activitiesFragment = new ActivitiesFragment();
						transaction.add(R.id.ll_container, activitiesFragment);
					} else {
						transaction.show(activitiesFragment);
					}
					currentPage = 3;
				} else {
					Intent intent = new Intent(Main.this,
							CertificationActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(Main.this, UserLogintwo.class);
				startActivity(intent);
			}

			break;
		case 4:
			hideFragments(transaction);
			switchImage(3);
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.ll_container, mineFragment);
			} else {
				transaction.show(mineFragment);
			}
			currentPage = 4;
			break;
		case 5:
			if (publicMethod.isLoad()) {
				if (publicMethod.isRegiset()) {
					hideFragments(transaction);
					switchImage(4);
					if (butlerFragment == null) {
						butlerFragment = new ButlerFragment();
						transaction.add(R.id.ll_container, butlerFragment);
					} else {
						transaction.show(butlerFragment);
					}
					currentPage = 5;
				} else {
					Intent intent = new Intent(Main.this,
							CertificationActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(Main.this, UserLogintwo.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
		// Commits whatever the chosen branch added; after a redirect or an unknown number the
		// transaction holds no operations.
		transaction.commit();
	}

	/**
	 * Builds a new fragment and replaces the container content, instead of the hide/show scheme.
	 * It is called only from onCreate, with 1, to put the home tab in place. Any earlier instance
	 * held in the field is dropped from the field.
	 */
	private void switchFragment(int which) {
		FragmentTransaction transaction;
		if (1 == which) {
			switchImage(0);
			homePageFragment = new NewHomePageFragment();
			transaction = manager.beginTransaction();
			// The home replacement is also recorded on the back stack under the name "a".
			transaction.replace(R.id.ll_container, homePageFragment)
					.addToBackStack("a");
			transaction.commit();
			currentPage = 1;
		} else if (2 == which) {
			switchImage(1);
			propertyFragment = new PropertyFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.ll_container, propertyFragment);
			transaction.commit();
			currentPage = 4;
		} else if (3 == which) {
			switchImage(2);
			activitiesFragment = new ActivitiesFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.ll_container, activitiesFragment);
			transaction.commit();
			currentPage = 3;
		} else if (4 == which) {
			switchImage(3);
			mineFragment = new MineFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.ll_container, mineFragment);
			transaction.commit();
			currentPage = 2;
		} else if (5 == which) {
			switchImage(4);
			butlerFragment = new ButlerFragment();
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.ll_container, butlerFragment);
			transaction.commit();
			currentPage = 3;
		}
	}

	/**
	 * Highlights exactly one tab by index 0–4, in the ivList/tvList order: the chosen tab gets its
	 * pressed drawable and the select colour, and every other tab is reset to its normal drawable
	 * and the unselect colour. An index outside 0–4 changes nothing.
	 */
	private void switchImage(int which) {
		switch (which) {
		case 0:
			ivList.get(0).setImageResource(R.drawable.shouye_press);
			ivList.get(1).setImageResource(R.drawable.wuye);
			ivList.get(2).setImageResource(R.drawable.bianmin);
			ivList.get(3).setImageResource(R.drawable.zhanghu);
			ivList.get(4).setImageResource(R.drawable.huodong);
			tvList.get(0)
			.setTextColor(getResources().getColor(R.color.text_tab_select));
			tvList.get(3)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(2)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(1)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(4)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));

			break;
		case 1:
			ivList.get(0).setImageResource(R.drawable.shouye);
			ivList.get(1).setImageResource(R.drawable.wuye_press);
			ivList.get(2).setImageResource(R.drawable.bianmin);
			ivList.get(3).setImageResource(R.drawable.zhanghu);
			ivList.get(4).setImageResource(R.drawable.huodong);
			tvList.get(0)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(1)
			.setTextColor(getResources().getColor(R.color.text_tab_select));
			tvList.get(2)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(3)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(4)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));

			break;
		case 2:
			ivList.get(0).setImageResource(R.drawable.shouye);
			ivList.get(1).setImageResource(R.drawable.wuye);
			ivList.get(2).setImageResource(R.drawable.bianmin_press);
			ivList.get(3).setImageResource(R.drawable.zhanghu);
			ivList.get(4).setImageResource(R.drawable.huodong);
			tvList.get(0)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(1)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(2)
			.setTextColor(getResources().getColor(R.color.text_tab_select));
			tvList.get(3)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(4)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));

			break;
		case 3:
			ivList.get(0).setImageResource(R.drawable.shouye);
			ivList.get(1).setImageResource(R.drawable.wuye);
			ivList.get(2).setImageResource(R.drawable.bianmin);
			ivList.get(3).setImageResource(R.drawable.zhanghu_press);
			ivList.get(4).setImageResource(R.drawable.huodong);
			tvList.get(0)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(1)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(2)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(3)
			.setTextColor(getResources().getColor(R.color.text_tab_select));
			tvList.get(4)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));

			break;
		case 4:
			ivList.get(0).setImageResource(R.drawable.shouye);
			ivList.get(1).setImageResource(R.drawable.wuye);
			ivList.get(2).setImageResource(R.drawable.bianmin);
			ivList.get(3).setImageResource(R.drawable.zhanghu);
			ivList.get(4).setImageResource(R.drawable.huodong_press);
			tvList.get(0)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(1)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(2)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(3)
			.setTextColor(
					getResources().getColor(R.color.text_tab_unselect));
			tvList.get(4)
			.setTextColor(getResources().getColor(R.color.text_tab_select));
			break;
		}
	}

	/**
	 * Maps each bar layout to its tab number and switches only when that tab is not already
	 * current. mainPropertyLayout is set to GONE in initComponent, so it receives no taps from the
	 * bar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainHomeLayout:
			if (currentPage != 1) {
				switchFragments(1);
			}
			break;
		case R.id.mainActivitiesLayout:
			if (currentPage != 3) {
				switchFragments(3);
			}
			break;
		case R.id.mainPropertyLayout:
			if (currentPage != 2) {
				switchFragments(2);
			}
			break;
		case R.id.GuanjiaLayout:
			if (currentPage != 5) {
				switchFragments(5);
			}
			break;
		case R.id.mainMineLayout:
			if (currentPage != 4) {
				switchFragments(4);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Only fragments already created are hidden; a null field means that tab has never been shown.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homePageFragment != null) {
			transaction.hide(homePageFragment);
		}
		if (propertyFragment != null) {
			transaction.hide(propertyFragment);
		}
		if (activitiesFragment != null) {
			transaction.hide(activitiesFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
		if (butlerFragment != null) {
			transaction.hide(butlerFragment);
		}
	}

	/**
	 * Runs after onCreate too. At that point currentPage is 1, so the first check does not fire.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// While the property tab is showing, a logout or an empty stored "curZid" moves the user
		// to the mine tab. Example: currentPage 2 with "curZid" missing calls switchFragments(4).
		if ((!publicMethod.isLoad() || "".equals(spMyProperty.getString("curZid", ""))) && currentPage == 2) {
			switchFragments(4);
		}
		// StaticData.sign is a one-shot request to show the mine tab: it is cleared before
		// switching so the next resume does not repeat the switch.
		if (StaticData.sign) {
			StaticData.sign = false;
			switchFragments(4);
		}
	}

	// 退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当手指按下的时候
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			// Example: touchTime 0 and a press at 10000 ms gives a difference of 10000 ≥ 2000, so
			// the toast shows and touchTime becomes 10000. A press at 11500 ms gives 1500 < 2000
			// and exits, while a press at 12500 ms would show the toast again.
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(Main.this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				finish();
				// After finish the whole app process is killed as well, which also stops anything
				// else running in it.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			// Consumes the back key, so the default back handling never closes the activity on a
			// single press.
			return true;
		} else {
			// Other keys, and a back key event other than ACTION_DOWN, get the default handling.
			return super.onKeyDown(keyCode, event);
		}
	}

}

/*
 * Shows a screen whose three tabs swap an actcomdityfragment, a DetailFragment and an
 * EvaluationFragment inside the ll_container view. onCreate builds the views in initComponent,
 * then switchFragment(1) replaces the container with a new actcomdityfragment and sets currentPage
 * to 1. Later tab taps go from onClick to switchFragments. That method hides each fragment created
 * so far, adds or shows the chosen one in one transaction, and recolours the tabs through
 * switchImage. The evaluation tab opens only while PublicMethod.isLoad() is true; otherwise
 * UserLogintwo is started.
 */
package com.alrono.YunGJ.activity.homepage.convenient;

import android.annotation.SuppressLint;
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

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.activity.comfragment.DetailFragment;
import com.alrono.YunGJ.activity.comfragment.EvaluationFragment;
import com.alrono.YunGJ.activity.comfragment.actcomdityfragment;
import com.alrono.YunGJ.activity.login.UserLogintwo;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.StaticData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详细信息
 *
 */
@SuppressLint("ResourceAsColor")
public class ActivityCommodityInfo extends FragmentActivity implements
		View.OnClickListener {
	private File file;
	// 顶部返回按钮
	private LinearLayout ll_backpage;
	private FragmentManager manager;
	private SharedPreferences spMyProperty;
	// tab
	private LinearLayout mainHomeLayout, mainPropertyLayout,
			mainActivitiesLayout;
	// tabpage
	private ImageView ivDetail, ivCommodity, ivEvaluation;
	private TextView tvDetail, tvCommodity, tvEvaluation;
	/**
	 * Number of the tab on screen, which onClick reads to ignore repeat taps. It is 1 after
	 * onCreate and 1, 2 or 3 after switchFragments. The value 4 set by switchFragment(2) matches
	 * no tab, so every tab tap is then acted on.
	 */
	private int currentPage = 0; // 当前页码
	// 3个fragment
	private actcomdityfragment commodityFragment;
	private DetailFragment detailFragment;
	private EvaluationFragment evaluationFragment;
	private PublicMethod publicMethod;
	private List<ImageView> ivList; // imageview集合
	private List<TextView> tvList; // textview集合
	long touchTime = 0;
	long waitTime = 2000;
	// 是否登录
	private boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frag_activitycommdityinfo);
		initComponent();
		switchFragment(1);

	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		// isLogin keeps only the state at creation. switchFragments calls isLoad() again on each
		// evaluation tap, so a login made later is seen at the next tap.
		publicMethod = PublicMethod.getInstance(this);
		// 是否登录
		isLogin = publicMethod.isLoad();

		// 实例化底部tab
		mainHomeLayout = (LinearLayout) findViewById(R.id.mainHomeLayout);
		mainPropertyLayout = (LinearLayout) findViewById(R.id.mainPropertyLayout);
		mainActivitiesLayout = (LinearLayout) findViewById(R.id.mainActivitiesLayout);
		// 绑定tab单击事件
		mainHomeLayout.setOnClickListener(this);
		mainActivitiesLayout.setOnClickListener(this);
		mainPropertyLayout.setOnClickListener(this);
		// 1.实例化集合,2.得到fragment管理者
		ivList = new ArrayList<ImageView>();
		tvList = new ArrayList<TextView>();
		manager = getSupportFragmentManager();
		// 设置返回按钮
		ll_backpage = (LinearLayout) findViewById(R.id.ll_backpage);
		ll_backpage.setOnClickListener(this);

		/*
		 * 初始化 tab
		 */
		ivDetail = (ImageView) findViewById(R.id.iv_setting);
		ivCommodity = (ImageView) findViewById(R.id.iv_main);
		ivEvaluation = (ImageView) findViewById(R.id.iv_property);
		// The add order sets the indices switchImage works with: 0 for ivCommodity/tvCommodity, 1
		// for the detail pair, 2 for the evaluation pair. tvList below must follow the same order,
		// or the wrong tab lights up.
		ivList.add(ivCommodity);
		ivList.add(ivDetail);
		ivList.add(ivEvaluation);
		tvDetail = (TextView) findViewById(R.id.tv_setting);
		tvCommodity = (TextView) findViewById(R.id.mainHome);
		tvEvaluation = (TextView) findViewById(R.id.tv_property);
		tvList.add(tvCommodity);

		tvList.add(tvDetail);

		tvList.add(tvEvaluation);
		// 物业list集合 SharedPreferences实例化
		spMyProperty = getSharedPreferences("mypropertis",
				MODE_PRIVATE);
		/*
		 * 创建存储文件目录
		 */
		file = new File(StaticData.filePath);
		// mkdir makes only the last path level. If a parent is missing it returns false, and
		// createNewFile below then throws an IOException, which the catch prints.
		if (!file.exists()) {
			file.mkdir();
		}
		try {
			// A .nomedia file tells the Android media scanner to skip this directory's files.
			File tempfile = new File(StaticData.filePath, ".nomedia");
			if (!tempfile.exists()) {
				tempfile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示初始fragment
	 * @param position
	 */
	private void switchFragment(int position) {
		// Called only from onCreate, with position 1. Unlike switchFragments, each branch builds a
		// new fragment and replaces what ll_container holds instead of hiding and showing.
		if (1 == position) {
			switchImage(0);
			commodityFragment = new actcomdityfragment();
			FragmentTransaction beginTransaction = manager.beginTransaction();
			beginTransaction.replace(R.id.ll_container, commodityFragment).addToBackStack("a"); // 1.容器id 2.新的fragment
			// 提交事务
			beginTransaction.commit();
			currentPage = 1;
		} else if (2 == position) {
			switchImage(1);
			detailFragment = new DetailFragment();
			FragmentTransaction beginTransaction = getSupportFragmentManager()
					.beginTransaction();
			beginTransaction.replace(R.id.ll_container, detailFragment); // 1.容器id 2.新的fragment
			// 提交事务
			beginTransaction.commit();
			currentPage = 4;
		} else if (3 == position) {
			switchImage(2);
			evaluationFragment = new EvaluationFragment();
			FragmentTransaction beginTransaction = getSupportFragmentManager()
					.beginTransaction();
			beginTransaction.replace(R.id.ll_container, evaluationFragment); // 1.容器id 2.新的fragment

			// 提交事务
			beginTransaction.commit();
			currentPage = 3;
		}
	}
	
	
	
	
	
	
	
	@Override
	public void onClick(View v) {
		// A tab is skipped when its number equals currentPage. mainActivitiesLayout leads to tab 2
		// (detail) and mainPropertyLayout to tab 3 (evaluation).
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.mainHomeLayout:
			if (currentPage != 1)
				switchFragments(1);
			break;
		case R.id.mainActivitiesLayout:
			if (currentPage != 2)
				switchFragments(2);
			break;
		case R.id.mainPropertyLayout:
			if (currentPage != 3)
				switchFragments(3);
			break;
		}
	}

	/**
	 * 隐藏所有的 fragment
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs never visited. The target fragment is hidden here as well, but
		// switchFragments then queues show for it in the same transaction, and the later show
		// wins.
		if (commodityFragment != null) {
			transaction.hide(commodityFragment);
		}
		if (detailFragment != null) {
			transaction.hide(detailFragment);
		}
		if (evaluationFragment != null) {
			transaction.hide(evaluationFragment);
		}
	}

	/**
	 * 设置tab图片显示与字体颜色, 选中的tab图片可见且字体为红色,
	 * 其余tab图片不可见
	 *
	 * @param index
	 *            选中tab在集合中的位置 (从0开始)
	 */
	@SuppressLint("ResourceAsColor")
	private void switchImage(int index) {
		// The three cases run the same loop with a different selected index, and an index outside
		// 0 to 2 changes nothing. Example: index 2 shows ivEvaluation and colours tvEvaluation
		// text_red, while the commodity and detail images turn invisible with text_tab_unselect.
		switch (index) {
		case 0:
			for (int i = 0; i < ivList.size(); i++) {
				if (i == 0) {
					ivList.get(i).setVisibility(View.VISIBLE);
					tvList.get(i).setTextColor(getResources().getColor(R.color.text_red));
				} else {
					ivList.get(i).setVisibility(View.INVISIBLE);
					tvList.get(i).setTextColor(getResources().getColor(R.color.text_tab_unselect));
				}
			}
			break;
		case 1:
			for (int i = 0; i < ivList.size(); i++) {
				if (i == 1) {
					ivList.get(i).setVisibility(View.VISIBLE);
					tvList.get(i).setTextColor(getResources().getColor(R.color.text_red));
				} else {
					ivList.get(i).setVisibility(View.INVISIBLE);
					tvList.get(i).setTextColor(getResources().getColor(R.color.text_tab_unselect));
				}
			}
			break;
		case 2:
			for (int i = 0; i < ivList.size(); i++) {
				if (i == 2) {
					ivList.get(i).setVisibility(View.VISIBLE);
					tvList.get(i).setTextColor(getResources().getColor(R.color.text_red));
				} else {
					ivList.get(i).setVisibility(View.INVISIBLE);
					tvList.get(i).setTextColor(getResources().getColor(R.color.text_tab_unselect));
				}
			}
			break;
		}
	}

	/**
	 * 切换fragment
	 *
	 * @param index
	 *            1 商品 2 详情 3 评价 (需登录)
	 */
	private void switchFragments(int index) {
		FragmentTransaction beginTransaction = getSupportFragmentManager()
				.beginTransaction();
		switch (index) {
		case 1:
			hideFragments(beginTransaction);
			switchImage(0);
			// Each fragment is added once and shown on later visits, so it keeps its state.
			// Example: from tab 1, tapping detail hides commodityFragment, adds a DetailFragment
			// and sets currentPage 2. Tapping the first tab then hides both and shows
			// commodityFragment again.
			if (commodityFragment == null) {
				commodityFragment = new actcomdityfragment();
				beginTransaction.add(R.id.ll_container, commodityFragment);
			} else {
				beginTransaction.show(commodityFragment);
			}
			currentPage = 1;
			break;
		case 2:
			hideFragments(beginTransaction);
			switchImage(1);
			if (detailFragment == null) {
				detailFragment = new DetailFragment();
				beginTransaction.add(R.id.ll_container, detailFragment);
			} else {
				beginTransaction.show(detailFragment);
			}
			currentPage = 2;
			break;
		case 3:
			// When isLoad() is false nothing is queued and the tab colours and currentPage stay as
			// they were. The commit below then runs an empty transaction while the login screen
			// opens.
			if (publicMethod.isLoad()) {
				hideFragments(beginTransaction);
				switchImage(2);
				if (evaluationFragment == null) {
					evaluationFragment = new EvaluationFragment();
					beginTransaction.add(R.id.ll_container, evaluationFragment);
				} else {
					beginTransaction.show(evaluationFragment);
				}
				currentPage = 3;
			} else {
				// 未登录跳转登录页
				Intent intent = new Intent(ActivityCommodityInfo.this, UserLogintwo.class);
				startActivity(intent);
			}
			break;
		}
		beginTransaction.commit();
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On its down action, Back closes the activity and returns true, so the superclass never
		// handles it and the "a" back-stack entry is not popped first. Other keys and actions go
		// to super.onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				finish();
			return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

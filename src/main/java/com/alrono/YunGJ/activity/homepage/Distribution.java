/*
 * Lets the user pick a delivery date from the next seven days and a half-hour time slot, and
 * returns them as "year-MM-dd HH:mm" with result code 99. The opening and closing times come in as
 * the "oTime" and "cTime" extras. Slots are split at 16:00 between a morning grid and an afternoon
 * grid, and two tabs switch between the grids. onCreate must run initComent before getWeekDate,
 * because building the slots needs the views and the parsed Dh, Dm and Nh. The shared fields
 * indexDate, indexTime, indexTime2 and control record which day's slots are loaded and which slot
 * is highlighted.
 */
package com.alrono.YunGJ.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.adapter.MyAdapterDate;
import com.alrono.YunGJ.adapter.MyAdapterTimeSelect;
import com.alrono.YunGJ.utils.LogMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 编辑时间选择界面
public class Distribution extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout ll_back, ll_daytime, ll_night, ll_timeselect;// 返回主界面，上午切换，下午切换，时间选择栏
	private GridView grid, gv_timesone, gv_timestwo;// 日期选择栏，时间上午选择栏，时间下午选择栏
	private Button btn_submit;// 提交
	private MyAdapterDate adapterDate;// 日期适配器
	private MyAdapterTimeSelect adapterTimeOne, adapterTimeTwo;// 上午和下午选择时间适配器
	private List<Map<String, String>> listDate;// 日期集合
	private List<String> listTimeOne, listTimeTwo;// 时间上午和时间下午集合
	private View vw_daytime, vw_night;
	private TextView tv_daytime, tv_night;
	/**
	 * Both are expected to start with four digits in HHmm form, e.g. "0830" becomes Dhh "08" and
	 * Dmm "30"; if an extra is missing, substring throws a NullPointerException in initComent.
	 */
	private String oTime, cTime;// 开始时间和结束时间
	private String Dhh, Dmm, Nhh, Nmm;// 上下午时间小时和分钟
	private int Dh, Dm, Nh, Nm;
	/**
	 * After getWeekDate these hold where today's slots start, either the current time or the
	 * opening time, and they are reused when the user goes back to today.
	 */
	private int hour = 8, minute = 0;
	/**
	 * A value of -1 means nothing is highlighted in that grid.
	 */
	private int indexDate = 0, indexTime = 0, indexTime2 = -1;// 日期选择选中，时间上午选中，时间下午选中
	/**
	 * date and time are joined by a space in the result sent back on submit.
	 */
	private String year, month, week, day, date, time;
	/**
	 * True while the time grids hold today's slots; it stops the grids being rebuilt when the user
	 * moves between later days, which all share one full-day list.
	 */
	private boolean control = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution);
		initComent();
		getWeekDate();
		setGridView();
	}

	public void initComent() {
		listDate = new ArrayList<Map<String, String>>();
		listTimeOne = new ArrayList<String>();
		listTimeTwo = new ArrayList<String>();
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		grid = (GridView) findViewById(R.id.grid);
		grid.setOnItemClickListener(this);
		ll_timeselect = (LinearLayout) findViewById(R.id.ll_timeselect);
		gv_timesone = (GridView) findViewById(R.id.gv_timesone);
		gv_timestwo = (GridView) findViewById(R.id.gv_timestwo);
		ll_daytime = (LinearLayout) findViewById(R.id.ll_daytime);
		ll_night = (LinearLayout) findViewById(R.id.ll_night);
		tv_daytime = (TextView) findViewById(R.id.tv_daytime);
		tv_night = (TextView) findViewById(R.id.tv_night);
		vw_daytime = findViewById(R.id.vw_daytime);
		vw_night = findViewById(R.id.vw_night);
		gv_timesone.setOnItemClickListener(this);
		gv_timestwo.setOnItemClickListener(this);
		ll_daytime.setOnClickListener(this);
		ll_night.setOnClickListener(this);
		// A selected tab is shown by disabling it, so the morning tab starts out as the current
		// one.
		tv_daytime.setEnabled(false);
		ll_daytime.setEnabled(false);
		Intent intent = getIntent();
		oTime = intent.getStringExtra("oTime");
		cTime = intent.getStringExtra("cTime");
		LogMsg.i("oTime:" + oTime + ",cTime:" + cTime);
		Dhh = oTime.substring(0, 2);
		Dmm = oTime.substring(2, 4);
		Nhh = cTime.substring(0, 2);
		Nmm = cTime.substring(2, 4);
		// The fixed 15:30 and 16:00 labels match the 16:00 split that getTime uses to choose a
		// grid.
		tv_daytime.setText(Dhh + ":" + Dmm + "-" + "15:30");
		tv_night.setText("16:00" + "-" + Nhh + ":" + Nmm);
		Dh = Integer.parseInt(Dhh);
		Dm = Integer.parseInt(Dmm);
		Nh = Integer.parseInt(Nhh);
		Nm = Integer.parseInt(Nmm);
	}

	/**
	 * The sizes are in dp and are scaled by the screen density, e.g. at density 2.0 the grid is
	 * 1456px wide with 200px columns; the fixed width keeps all seven day cells on one row.
	 */
	private void setGridView() {
		int itemWidth = 100;
		int gridviewWidth = 728;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		gridviewWidth = (int) (gridviewWidth * density);
		itemWidth = (int) (itemWidth * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		grid.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		grid.setColumnWidth(itemWidth); // 设置列表项宽
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setNumColumns(7); // 设置列数量=列表集合数
		adapterDate = new MyAdapterDate(listDate, this);
		grid.setAdapter(adapterDate);
	}

	// 得到今天起一周的日期
	public void getWeekDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR) + "";
		month = twoDouble(c.get(Calendar.MONTH) + 1);
		day = twoDouble(c.get(Calendar.DAY_OF_MONTH));
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("date", month + "-" + day);
		map.put("week", "今天");
		map.put("year", year);
		listDate.add(map);
		for (int i = 1; i < 7; i++) {
			Map<String, String> mapweek = new HashMap<String, String>();
			c.add(Calendar.DAY_OF_MONTH, 1);
			month = twoDouble(c.get(Calendar.MONTH) + 1);
			day = twoDouble(c.get(Calendar.DAY_OF_MONTH));
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			week = getWeek(dayOfWeek);
			mapweek.put("date", month + "-" + day);
			mapweek.put("week", week);
			mapweek.put("year", c.get(Calendar.YEAR) + "");
			listDate.add(mapweek);
		}
		// Before the opening hour, today's slots start at the opening time; otherwise they start
		// at the current time. hour and minute keep that start, for rebuilding today's slots later.
		if (hour < Dh) {
			hour = Dh;
			minute = Dm;
		}
		// The hour and minute are passed by value, because getTime's parameters shadow the fields
		// and the fields must keep today's start time.
		getTime(hour, minute);
		date = year + "-" + listDate.get(0).get("date");
		adapterTimeOne = new MyAdapterTimeSelect(listTimeOne, this, 0);
		// indexTime2 has already been set by getTime, so when today starts at 16:00 or later its
		// first afternoon slot is shown as selected.
		adapterTimeTwo = new MyAdapterTimeSelect(listTimeTwo, this, indexTime2);
		gv_timesone.setAdapter(adapterTimeOne);
		gv_timestwo.setAdapter(adapterTimeTwo);
	}

	// 获取时间，以半小时为间隔
	public void getTime(int hour, int minute) {
		if (minute <= 30) {
			minute = 30;
		} else {
			minute = 0;
			hour++;
		}
		// If today's first slot is already in the afternoon, only the afternoon grid is shown, the
		// tab bar is hidden and its first slot is selected.
		if (hour >= 16 && indexDate == 0) {
			indexTime2 = 0;
			listTimeTwo.add(twoDouble(hour) + ":" + twoDouble(minute));
			gv_timesone.setVisibility(View.GONE);
			ll_timeselect.setVisibility(View.GONE);
			gv_timestwo.setVisibility(View.VISIBLE);
		} else {
			listTimeOne.add(twoDouble(hour) + ":" + twoDouble(minute));
			gv_timesone.setVisibility(View.VISIBLE);
			ll_timeselect.setVisibility(View.VISIBLE);
			gv_timestwo.setVisibility(View.GONE);
		}
		// The first slot becomes the default time, so submitting without tapping a slot returns
		// it.
		time = twoDouble(hour) + ":" + twoDouble(minute);
		while (hour < Nh) {
			if (minute == 30) {
				minute = 0;
				hour++;
			} else {
				minute = 30;
			}
			if (hour < 16) {
				listTimeOne.add(twoDouble(hour) + ":" + twoDouble(minute));
			} else {
				listTimeTwo.add(twoDouble(hour) + ":" + twoDouble(minute));
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.btn_submit:
			intent = new Intent();
			// The result has the form "year-MM-dd HH:mm", taken from the last chosen date entry
			// and slot.
			intent.putExtra("date", date + " " + time);
			this.setResult(99, intent);
			this.finish();
			break;
		// Swapping tabs only swaps which grid is visible, along with the underline, text colour
		// and disabled state; the selections and lists stay as they are.
		case R.id.ll_daytime:
			ll_daytime.setEnabled(false);
			ll_night.setEnabled(true);
			vw_daytime.setVisibility(View.VISIBLE);
			vw_night.setVisibility(View.INVISIBLE);
			tv_daytime.setEnabled(false);
			tv_night.setEnabled(true);
			tv_daytime.setTextColor(getResources().getColor(R.color.redtwo));
			tv_night.setTextColor(getResources().getColor(
					R.color.all_line_grey));
			gv_timesone.setVisibility(View.VISIBLE);
			gv_timestwo.setVisibility(View.GONE);
			break;
		case R.id.ll_night:
			ll_night.setEnabled(false);
			ll_daytime.setEnabled(true);
			vw_night.setVisibility(View.VISIBLE);
			vw_daytime.setVisibility(View.INVISIBLE);
			tv_night.setEnabled(false);
			tv_daytime.setEnabled(true);
			tv_daytime.setTextColor(getResources().getColor(
					R.color.all_line_grey));
			tv_night.setTextColor(getResources().getColor(R.color.redtwo));
			gv_timestwo.setVisibility(View.VISIBLE);
			gv_timesone.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long l) {
		switch (adapter.getId()) {
		case R.id.grid:
			indexDate = position;
			adapterDate.selectPosition(indexDate);
			adapterDate.notifyDataSetChanged();
			// On the first move from today to a later day, both lists are rebuilt for the whole
			// day from the opening time with nothing highlighted; an opening time of 08:00 gives a
			// first slot of 08:30, which getTime also stores as time.
			if (position > 0&&control) {
				listTimeOne.clear();
				listTimeTwo.clear();
				indexTime = -1;
				indexTime2 = -1;
				getTime(Dh, Dm);
				control=false;
			}else if(!control&&position==0){
				// Today's slots and selection are rebuilt as when the screen opened.
				listTimeOne.clear();
				listTimeTwo.clear();
				control=true;
				indexTime = 0;
				indexTime2 = -1;
				getTime(hour, minute);
			}
			// Each entry's own year is used, so a day after 31 December gets the next year.
			date = listDate.get(position).get("year") + "-" + listDate.get(position).get("date");
			break;
		case R.id.gv_timesone:
			// Choosing a slot in one grid clears the other grid's selection, so only one slot
			// looks selected.
			indexTime = position;
			indexTime2 = -1;
			time = listTimeOne.get(position);
			break;
		case R.id.gv_timestwo:
			indexTime = -1;
			indexTime2 = position;
			time = listTimeTwo.get(position);
			break;

		default:
			break;
		}
		adapterTimeTwo.selectPosition(indexTime2);
		adapterTimeOne.selectPosition(indexTime);
		adapterTimeTwo.notifyDataSetChanged();
		adapterTimeOne.notifyDataSetChanged();
	}

	/**
	 * Pads to two digits, e.g. 7 gives "07" and 12 gives "12".
	 */
	public String twoDouble(int i) {
		String a;
		if (i < 10) {
			a = "0" + i;
		} else {
			a = i + "";
		}
		return a;
	}

	/**
	 * Maps a Calendar.DAY_OF_WEEK constant to its Chinese day character after "星期"; a value
	 * outside the seven constants returns "星期" on its own.
	 */
	public String getWeek(int i) {
		String weekValue = "";
		switch (i) {
		case Calendar.SUNDAY:
			weekValue = "日";
			break;
		case Calendar.MONDAY:
			weekValue = "一";
			break;
		case Calendar.TUESDAY:
			weekValue = "二";
			break;
		case Calendar.WEDNESDAY:
			weekValue = "三";
			break;
		case Calendar.THURSDAY:
			weekValue = "四";
			break;
		case Calendar.FRIDAY:
			weekValue = "五";
			break;
		case Calendar.SATURDAY:
			weekValue = "六";
			break;
		}
		return "星期" + weekValue;
	}
}

/*
 * Grid adapter for day cells, each a map with "date" and "week" texts. One selected index, 0 at
 * start, decides which cell is drawn red on a light background; every other cell is reset to dark
 * text on transparent, so recycled cells never keep an old highlight. selectPosition only stores
 * the index, and the view changes after the caller calls notifyDataSetChanged.
 */
package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrono.YunGJ.R;

import java.util.List;
import java.util.Map;

/**
 * 日期选择: one day cell per entry ("date" and "week"); the selected cell has red text on a light
 * background. Day 0 starts selected.
 */
public class MyAdapterDate extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;
	/**
	 * Not checked against the list size; an index outside it just highlights nothing.
	 */
	private int selected = 0;

	public MyAdapterDate(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/** 选中位置; the caller redraws with notifyDataSetChanged. */
	public void selectPosition(int position) {
		this.selected = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_date, null);
			holder = new ViewHolder();
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_date_week);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		// A map without the key gives null, and the text view then shows nothing.
		holder.tvWeek.setText(map.get("week"));
		holder.tvDate.setText(map.get("date"));
		if (position == selected) {
			//选中: 红字浅底
			holder.tvWeek.setTextColor(Color.parseColor("#FF5A5A"));
			holder.tvDate.setTextColor(Color.parseColor("#FF5A5A"));
			convertView.setBackgroundColor(Color.parseColor("#FFF0F0"));
		} else {
			holder.tvWeek.setTextColor(Color.parseColor("#333333"));
			holder.tvDate.setTextColor(Color.parseColor("#333333"));
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvWeek;
		TextView tvDate;
	}
}

/*
 * Grid adapter for time strings with one highlighted cell, whose index comes from the constructor
 * and later from selectPosition. Only the text view is colored: red on light for the selected
 * cell, dark on transparent for the rest; -1 matches no position, so nothing is highlighted.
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

/**
 * 时间选择: one time cell ("09:30") per entry; the selected cell is marked, -1 marks none.
 */
public class MyAdapterTimeSelect extends BaseAdapter {
	private List<String> list;
	private Context context;
	/**
	 * Any value outside 0 to size-1, such as -1, leaves all cells plain.
	 */
	private int selected;

	public MyAdapterTimeSelect(List<String> list, Context context, int selected) {
		this.list = list;
		this.context = context;
		this.selected = selected;
	}

	/** 选中位置, -1 none; the caller redraws with notifyDataSetChanged. */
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_time, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_cell);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTime.setText(list.get(position));
		if (position == selected) {
			//选中: 红字浅底
			holder.tvTime.setTextColor(Color.parseColor("#FF5A5A"));
			holder.tvTime.setBackgroundColor(Color.parseColor("#FFF0F0"));
		} else {
			holder.tvTime.setTextColor(Color.parseColor("#333333"));
			holder.tvTime.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTime;
	}
}

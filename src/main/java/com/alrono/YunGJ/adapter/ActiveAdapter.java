/*
 * List adapter that shows one ActiveBean per row as title and name text, reusing inflated rows
 * through a ViewHolder stored in the row's tag. The list is kept by reference, so the caller
 * changes it and calls notifyDataSetChanged to redraw.
 */
package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.ActiveBean;

import java.util.List;

/**
 * 业委会活动列表: one owner-committee event per row, its title and name.
 */
public class ActiveAdapter extends BaseAdapter {
	private List<ActiveBean> list;
	private Context context;

	public ActiveAdapter(List<ActiveBean> list, Context context) {
		this.list = list;
		this.context = context;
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
		// Position doubles as id; ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; a recycled row brings them back
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_active, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_active_title);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_active_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bean also carries content, which this row leaves out.
		ActiveBean bean = list.get(position);
		holder.tvTitle.setText(bean.getTitle());//标题
		holder.tvName.setText(bean.getName());//名称
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvName;
	}
}

/*
 * List adapter that shows complaint or repair entries as content, a yyyy-MM-dd HH:mm date and a
 * state label. Rows are inflated once and reused through a ViewHolder tag, and the date is
 * formatted by PublicMethod.formatDate1000 from the raw create_time string.
 */
package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.ComplaintAndRepairsLsit;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;

/**
 * 投诉/报修列表: content, date and state of one complaint or repair per row.
 */
public class RepairsAndComplaintAdapter extends BaseAdapter {
	private Context context;
	private List<ComplaintAndRepairsLsit> list;
	/**
	 * Supplies the date formatting and must be set before the first row is drawn.
	 */
	private PublicMethod publicMethod;

	public RepairsAndComplaintAdapter(Context context, List<ComplaintAndRepairsLsit> list,
			PublicMethod publicMethod) {
		this.context = context;
		this.list = list;
		this.publicMethod = publicMethod;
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
		// Position stands in for the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_complaint, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_complaint_content);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_complaint_date);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_complaint_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ComplaintAndRepairsLsit bean = list.get(position);
		holder.tvContent.setText(bean.getContent());//内容
		holder.tvDate.setText(publicMethod.formatDate1000(bean.getCreate_time(), "yyyy-MM-dd HH:mm"));
		// 状态: same mapping as ComplaintInfo
		String state = bean.getState();
		// The state is compared as text: "0" gives 未受理, "1" gives 已受理, and anything else,
		// including null or a code like "2", gives 已完成.
		if ("0".equals(state)) {
			holder.tvState.setText("未受理");
		} else if ("1".equals(state)) {
			holder.tvState.setText("已受理");
		} else {
			holder.tvState.setText("已完成");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvContent;
		TextView tvDate;
		TextView tvState;
	}
}

/*
 * Grid adapter that turns a list of ConvenientItemBean1 merchants into cells showing a name and a
 * network picture. Each cell is inflated once and then reused through a ViewHolder kept in the
 * view's tag. The picture URL is built by PublicMethod from its file URL and the bean's picture
 * name, and the picture loads through the ImageLoader the caller hands in.
 */
package com.alrono.YunGJ.activity.homepage.merlis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;

/**
 * 分类商家: one merchant cell (picture and name) per entry of the grid.
 */
public class HPmerslistAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so the caller changes this same list and calls notifyDataSetChanged to
	 * redraw.
	 */
	private List<ConvenientItemBean1> list;
	private Context context;
	private ImageLoader loader;
	private PublicMethod publicMethod;

	public HPmerslistAdapter(List<ConvenientItemBean1> list, Context context,
			ImageLoader loader, PublicMethod publicMethod) {
		this.list = list;
		this.context = context;
		this.loader = loader;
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
		// The row index doubles as id, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh cell looks up its views; a reused one gets them back from its tag, which
		// spares findViewById on every scroll.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant, null);
			holder = new ViewHolder();
			holder.ivImage = (NetworkImageView) convertView.findViewById(R.id.iv_merchant_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_merchant_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConvenientItemBean1 bean = list.get(position);
		holder.tvName.setText(bean.getName());//商家名称
		String image = bean.getImage();
		if (image != null && !"".equals(image)) {
			// Both branches set the picture, which a recycled cell needs so it never keeps another
			// merchant's image.
			holder.ivImage.setImageUrl(
					publicMethod.getImageUrl(publicMethod.getFileUrl(), "", image, "1"), loader);
		} else {
			// no picture: clear what a reused cell showed
			holder.ivImage.setImageUrl(null, loader);
		}
		return convertView;
	}

	class ViewHolder {
		NetworkImageView ivImage;
		TextView tvName;
	}
}

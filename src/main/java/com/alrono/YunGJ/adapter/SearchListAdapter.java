/*
 * List adapter that mixes two row kinds: a section header showing only a name, and an entry row
 * with a name and a network picture. The kind is decided from the bean's mid alone in
 * getItemViewType, and getView uses the same test, so each kind recycles only its own layout and
 * holder. Pictures come from PublicMethod's file URL and the bean's picture name, loaded through
 * the shared ImageLoader.
 */
package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.SearchResultBean;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;

/**
 * 搜索结果: rows with an empty mid are section headers (name only); other rows show a store or
 * goods entry with its name and picture.
 */
public class SearchListAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	/**
	 * Type values must stay within 0 to getViewTypeCount()-1, because ListView uses them as
	 * indexes into its recycle bins.
	 */
	private static final int TYPE_ITEM = 1;

	private List<SearchResultBean> list;
	private Context context;
	private ImageLoader loader;

	public SearchListAdapter(List<SearchResultBean> list, Context context, ImageLoader loader) {
		this.list = list;
		this.context = context;
		this.loader = loader;
	}

	/** 刷新列表 */
	public void setChanged() {
		// Callers change the list they passed in and call this to redraw.
		notifyDataSetChanged();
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		String mid = list.get(position).getMid();
		// Null and empty both count as a header; for example mid "" gives TYPE_TITLE and mid "12"
		// gives TYPE_ITEM.
		return (mid == null || "".equals(mid)) ? TYPE_TITLE : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultBean bean = list.get(position);
		if (getItemViewType(position) == TYPE_TITLE) {
			//分组标题
			TitleHolder titleHolder;
			// A convertView here always comes from a header row, since the two kinds sit in
			// separate recycle pools, so the cast to TitleHolder holds.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search_title, null);
				titleHolder = new TitleHolder();
				titleHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_search_title);
				convertView.setTag(titleHolder);
			} else {
				titleHolder = (TitleHolder) convertView.getTag();
			}
			titleHolder.tvTitle.setText(bean.getName());
			return convertView;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
			holder = new ViewHolder();
			holder.ivImage = (NetworkImageView) convertView.findViewById(R.id.iv_search_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_search_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(bean.getName());
		String image = bean.getImage();
		if (image != null && !"".equals(image)) {
			// PublicMethod is fetched on each bind through getInstance rather than handed in.
			PublicMethod publicMethod = PublicMethod.getInstance(context);
			holder.ivImage.setImageUrl(
					publicMethod.getImageUrl(publicMethod.getFileUrl(), "", image, "1"), loader);
		} else {
			// no picture: clear what a reused row showed
			holder.ivImage.setImageUrl(null, loader);
		}
		return convertView;
	}

	class TitleHolder {
		TextView tvTitle;
	}

	class ViewHolder {
		NetworkImageView ivImage;
		TextView tvName;
	}
}

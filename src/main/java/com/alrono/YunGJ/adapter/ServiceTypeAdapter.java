/*
 * Fills a grid or list of service types from comma-separated entry strings. Field 0 becomes the
 * label, and field 3 is an image key that PublicMethod turns into a URL for the Volley
 * ImageLoader. Field 5 is matched against the comma-separated speService ids to show a
 * special-price icon. The number of entries picks one of two looks inside the same row layout: the
 * ll_two block for counts 1, 2 or 4, and otherwise the ll_three block, whose height is cut to four
 * fifths of height. A ViewHolder tagged on each row caches the views of the look it was inflated
 * with.
 */
package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;

public class ServiceTypeAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private PublicMethod publicMethod;
	private ImageLoader loader;
	/**
	 * Base height in pixels for the ll_three look; those rows get height - height/5.
	 */
	private int height;
	/**
	 * Comma-separated ids; an entry whose sixth field equals any of them shows the special-price
	 * icon.
	 */
	private String speService;

	public ServiceTypeAdapter(List<String> list, Context context,
			PublicMethod publicMethod, ImageLoader loader, int height,String speService) {
		this.list = list;
		this.context = context;
		this.publicMethod = publicMethod;
		this.loader = loader;
		this.height = height;
		this.speService =speService;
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
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_service_type, null);
			mHolder.llTwo = (LinearLayout) convertView.findViewById(R.id.ll_two);
			mHolder.llThree = (LinearLayout) convertView.findViewById(R.id.ll_three);
			// This is a substring test on the count as text, so counts 1, 2 and 4 match while 3 or
			// 12 do not. The look is fixed when the row is inflated, and recycled rows keep it.
			if("1,2,4".contains(getCount()+"")){
				mHolder.ivType = (NetworkImageView) convertView.findViewById(R.id.iv_type);
				mHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
				mHolder.ivTejia = (ImageView) convertView.findViewById(R.id.iv_tejia);
			}else{
				mHolder.llTwo.setVisibility(View.GONE);
				mHolder.llThree.setVisibility(View.VISIBLE);
				mHolder.tvTtype = (TextView) convertView.findViewById(R.id.tv_Ttype);
				mHolder.ivTtype = (NetworkImageView) convertView.findViewById(R.id.iv_Ttype);
				mHolder.ivTejiathree =(ImageView) convertView.findViewById(R.id.iv_tejiathree);
				//设置布局高度
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.llThree.getLayoutParams();
				// Integer division, e.g. height 250 gives 250 - 250/5 = 250 - 50 = 200.
				params.height = height-(height/5);
				mHolder.llThree.setLayoutParams(params);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Field 0 always exists, since split returns at least one element. Entries with fewer than
		// six fields show no icon, and those with fewer than four show no image.
		String[] strArr = list.get(position).split(",");
		String[] spe = speService.split(",");
		// This must give the same answer as the test at inflation, because only the holder fields
		// of that look were looked up.
		if("1,2,4".contains(getCount()+"")){
			// Hidden first, so a reused cell keeps no icon of the entry it showed before.
			mHolder.ivTejia.setVisibility(View.GONE);
			for (String aa : spe) {
				if(strArr.length>5 && aa.equals(strArr[5])){
					//设置特价图标
					mHolder.ivTejia.setVisibility(View.VISIBLE);
				}
			}
			mHolder.tvType.setText(strArr[0]);
			// An empty or null URL clears the view, so a reused cell of an entry without an image
			// key keeps no picture.
			if (strArr.length>3){
				String imageurl = publicMethod.getImageUrl(publicMethod.getFileUrl(), "", strArr[3], "1");
				mHolder.ivType.setImageUrl(imageurl, loader);
			}else{
				mHolder.ivType.setImageUrl(null, loader);
			}
		}else{
			// Same steps as the branch above, applied to the ll_three views.
			mHolder.ivTejiathree.setVisibility(View.GONE);
			for (String aa : spe) {
				if(strArr.length>5 && aa.equals(strArr[5])){
					//设置特价图标
					mHolder.ivTejiathree.setVisibility(View.VISIBLE);
				}
			}
			mHolder.tvTtype.setText(strArr[0]);
			if (strArr.length>3){
				String imageurl = publicMethod.getImageUrl(publicMethod.getFileUrl(), "", strArr[3], "1");
				mHolder.ivTtype.setImageUrl(imageurl, loader);
			}else{
				mHolder.ivTtype.setImageUrl(null, loader);
			}
		}
		return convertView;
	}

	/**
	 * Holds the views of whichever look the row was inflated with; the fields of the other look
	 * stay null.
	 */
	class ViewHolder {
		private NetworkImageView ivType,ivTtype;
		private TextView tvType,tvTtype;
		private LinearLayout llTwo,llThree;
		private ImageView ivTejia,ivTejiathree;
	}
}

/*
 * List adapter for CommentBean rows: it fills nickname, content and a yyyy-MM-dd date, then
 * rebuilds a strip of square picture views for each comment. Pictures load through the shared
 * ImageLoader from addresses PublicMethod builds out of fileUrl and each picture name. A tap on
 * any picture posts a message to the host's handler, so the host decides what to show; the handler
 * must be set before the list draws.
 */
package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.CommentBean;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;

/**
 * 评价列表: nickname, content, date and the comment's pictures. A tap on a picture sends the
 * handler message 0 with arg1 = the comment's index, so the host can show that comment's pictures.
 */
public class CommentListAdapter extends BaseAdapter {
	private List<CommentBean> list;
	private Context context;
	private ImageLoader loader;
	/**
	 * Base file address handed to PublicMethod.getImageUrl for every picture name.
	 */
	private String fileUrl;
	/**
	 * Receives message 0 with arg1 set to the tapped comment's position.
	 */
	private Handler handler;
	private PublicMethod publicMethod;

	/** queue is not needed here: the pictures load through loader. */
	public CommentListAdapter(List<CommentBean> list, Context context, ImageLoader loader,
			RequestQueue queue, String fileUrl, Handler handler, PublicMethod publicMethod) {
		this.list = list;
		this.context = context;
		this.loader = loader;
		this.fileUrl = fileUrl;
		this.handler = handler;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_comment_date);
			holder.llImages = (LinearLayout) convertView.findViewById(R.id.ll_comment_images);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean bean = list.get(position);
		holder.tvNickname.setText(bean.getNickname());//昵称
		holder.tvContent.setText(bean.getContent());//内容
		// The raw create_time string is passed to formatDate1000 with the pattern; reading that
		// string is left to PublicMethod.
		holder.tvDate.setText(publicMethod.formatDate1000(bean.getCreate_time(), "yyyy-MM-dd"));

		// 评价图片: a reused row drops the pictures of its former comment first
		holder.llImages.removeAllViews();
		String[] images = bean.getImage();
		// getImage must not be null here: a comment without pictures needs an empty array, which
		// hides the strip.
		if (images.length == 0) {
			holder.llImages.setVisibility(View.GONE);
		} else {
			holder.llImages.setVisibility(View.VISIBLE);
			// Square side of each picture, taken from PublicMethod.Dp2Px(60); the gap after each
			// picture comes from Dp2Px(5).
			int size = publicMethod.Dp2Px(60);
			// One listener serves every picture of this row, so a tap reports the comment's
			// position, not which picture was hit.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what = 0;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			};
			for (String name : images) {
				// Picture views are created afresh on every bind because the strip was emptied
				// above; a comment with three names adds three views.
				NetworkImageView iv = new NetworkImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.rightMargin = publicMethod.Dp2Px(5);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String url = publicMethod.getImageUrl(fileUrl, "", name, "1");
				// An empty URL leaves that view blank but still in place and clickable.
				if (!"".equals(url)) {
					iv.setImageUrl(url, loader);
				}
				iv.setOnClickListener(listener);
				holder.llImages.addView(iv);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvNickname;
		TextView tvContent;
		TextView tvDate;
		LinearLayout llImages;
	}
}

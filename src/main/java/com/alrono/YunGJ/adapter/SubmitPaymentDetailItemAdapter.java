/*
 * Shows the lines of an order summary. Each list string holds comma-separated fields: count, name,
 * unit price, image key and optional sku. getView splits the string, shows the name and unit
 * price, shows "X" plus the count and sku, and shows a line total formatted by publicMethod.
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
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;

public class SubmitPaymentDetailItemAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> mList;
	private PublicMethod publicMethod;
	private ImageLoader loader;
	private String  fileUrl;
	public  SubmitPaymentDetailItemAdapter(List<String> list,Context context,String fileUrl
			,ImageLoader loader,PublicMethod publicMethod){
		this.mList = list;
		this.mContext = context;
		this.fileUrl = fileUrl;
		this.loader = loader;
		this.publicMethod = publicMethod;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_submitpayment, null);
			holder.iv = (NetworkImageView) convertView.findViewById(R.id.iv_goods);
			holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goodsname);
			holder.tvSinglePrice = (TextView) convertView.findViewById(R.id.tv_singleprice);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvTotlePrice = (TextView) convertView.findViewById(R.id.tv_totleprice);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every string needs at least four fields, or the reads below throw.
		String[] data = mList.get(position).split(",");
		String num = data[0];
		String name = data[1];
		String price = data[2];
		String imageKey = data[3];// 图片
		String sku = "";
		// The sku is read only when there are exactly five fields; any other length leaves it
		// empty.
		if (data.length == 5) {
			sku = data[4];
		}
		holder.tvGoodsName.setText(name);
		holder.tvSinglePrice.setText("\uffe5"+price);
		// For "3,name,2.5,key,L" this shows "X3L".
		holder.tvNum.setText("X"+num+sku);
		 
		// Price times count, for example 2.5 × 3 = 7.5; a non-numeric price or count throws here.
		double total= Double.parseDouble(price)*Integer.parseInt(num);
		String totlePrice = publicMethod.formatNumber00(total, null);
		//设置总价
		holder.tvTotlePrice.setText("\uffe5"+totlePrice);
		// An empty key skips loading, so a reused row keeps the picture it had before.
		if(imageKey != null && !"".equals(imageKey))
		{
			String imageUrl = publicMethod.getImageUrl(fileUrl, "", imageKey, "1");
			holder.iv.setImageUrl(imageUrl,loader);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		NetworkImageView iv;
		TextView tvGoodsName;
		TextView tvSinglePrice;
		TextView tvNum;
		TextView tvTotlePrice;
	}

}

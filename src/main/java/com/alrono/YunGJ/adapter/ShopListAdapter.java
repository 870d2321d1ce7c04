package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.ShopItem;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;

/**
 * Adapter for the shop list. Each row shows the shop name, three scores with trend icons, opening
 * hours, average price, five service labels and a shop image loaded over the network.
 */
public class ShopListAdapter extends BaseAdapter{

	private List<ShopItem> mList;
	private Context mContext;
	private ImageLoader loader;
	private String  filUrl;
    private PublicMethod publicMethod;
	
	public ShopListAdapter(List<ShopItem> list,Context context,ImageLoader loader,
			String fileUrl,PublicMethod publicMethod){
		this.mList = list;
		this.mContext = context;
		this.loader= loader;
		this.filUrl =fileUrl;
		this.publicMethod =publicMethod;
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
		// The row id is the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		// Rows are inflated only when no view is offered for reuse. The holder kept in the tag
		// saves repeated findViewById calls on reused rows.
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shoplist, null);
			holder = new ViewHolder();
			holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.tvTaste = (TextView) convertView.findViewById(R.id.tv_score_taste);
			holder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_score_speed);
			holder.tvService = (TextView) convertView.findViewById(R.id.tv_score_service);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tvBusinessTime = (TextView) convertView.findViewById(R.id.tv_businesstime);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_ave);
			holder.ivShopImg = (NetworkImageView) convertView.findViewById(R.id.iv_shopimg);
			holder.ivScoreTaste = (ImageView) convertView.findViewById(R.id.iv_score_taste);
			holder.ivScoreSpeed = (ImageView) convertView.findViewById(R.id.iv_score_speed);
			holder.ivScoreServe = (ImageView) convertView.findViewById(R.id.iv_score_service);
			holder.tvDiancai = (TextView) convertView.findViewById(R.id.tv_orderdish);
			holder.tvYuding = (TextView) convertView.findViewById(R.id.tv_orderonline);
			holder.tvMaidan = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.tvWaimai = (TextView) convertView.findViewById(R.id.tv_takeout);
			holder.tvYouhui = (TextView) convertView.findViewById(R.id.tv_coupon);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		
		ShopItem shopItem = mList.get(position);
		holder.tvShopName.setText(shopItem.getMerchant_name());//商家名称
		holder.tvTaste.setText(shopItem.getTaste()); //口味评分
		holder.tvSpeed.setText(shopItem.getSpeed());//速度评分
		holder.tvService.setText(shopItem.getServe());//服务评分
		holder.tvBusinessTime.setText("营业时间:"+shopItem.getMerchant_opentime());//营业时间
		holder.tvPrice.setText(shopItem.getMerchant_gdp());//人均价格
		// A status of "0" switches the icon to the down drawable. Any other value, including null,
		// clears it, so a reused row keeps no icon of the row it showed before.
		if("0".equals(shopItem.getTaste_status())){  //如果口味评分状态位为0,显示下降图标
			holder.ivScoreTaste.setImageResource(R.drawable.icon_score_down);
		}else{
			holder.ivScoreTaste.setImageDrawable(null);
		}
		if("0".equals(shopItem.getSpeed_status())){  //如果速度评分状态位为0,显示下降图标
			holder.ivScoreSpeed.setImageResource(R.drawable.icon_score_down);
		}else{
			holder.ivScoreSpeed.setImageDrawable(null);
		}
		if("0".equals(shopItem.getServe_status())){  //如果服务评分状态位为0,显示下降图标
			holder.ivScoreServe.setImageResource(R.drawable.icon_score_down);
		}else{
			holder.ivScoreServe.setImageDrawable(null);
		}
		// A state of "0" greys the label with #CDCDCD. Other values give it back the layout's
		// green, so a reused row keeps no grey of the row it showed before.
		int green = mContext.getResources().getColor(R.color.all_green);
		if("0".equals(shopItem.getOrder_state())){  	//如果在线点餐状态位为0,字体颜色设置为灰色
			holder.tvDiancai.setTextColor(Color.parseColor("#CDCDCD"));
		}else{
			holder.tvDiancai.setTextColor(green);
		}
		if("0".equals(shopItem.getSchedule_state())){ 	//如果在线预定座位状态位为0,字体颜色设置为灰色
			holder.tvYuding.setTextColor(Color.parseColor("#CDCDCD"));
		}else{
			holder.tvYuding.setTextColor(green);
		}
		if("0".equals(shopItem.getCheck_state())){ 	//如果在线买单状态位为0,字体颜色设置为灰色
			holder.tvMaidan.setTextColor(Color.parseColor("#CDCDCD"));
		}else{
			holder.tvMaidan.setTextColor(green);
		}
		if("0".equals(shopItem.getTakeout_state())){   //如果外卖送餐状态位为0,字体颜色设置为灰色
			holder.tvWaimai.setTextColor(Color.parseColor("#CDCDCD"));
		}else{
			holder.tvWaimai.setTextColor(green);
		}
		if("0".equals(shopItem.getCoupon_state())){  //如果优惠券状态位为0,字体颜色设置为灰色
			holder.tvYouhui.setTextColor(Color.parseColor("#CDCDCD"));
		}else{
			holder.tvYouhui.setTextColor(green);
		}
	 
		//商家图片
		String mImage = shopItem.getMerchant_image();
		// A null or empty image key clears the image view, so a reused row keeps no picture of the
		// shop it showed before, and returns the row at once: no URL is built and no fade-in runs.
		if(mImage ==null ||"".equals(mImage)){ 
			holder.ivShopImg.setImageUrl(null, loader);
			return convertView;
		}else{
			String mUrl = publicMethod.getImageUrl(filUrl, "",shopItem.getMerchant_image(), "2"); 
			LogMsg.i(mUrl);
			 holder.ivShopImg.setImageUrl(mUrl, loader);
			 // Fades the image in from transparent to opaque over 700 ms. This runs every time a
			 // row with an image is bound, including reused rows while scrolling.
			 AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				alphaAnimation.setDuration(700);
				holder.ivShopImg.startAnimation(alphaAnimation);
		}
		return convertView;
	}
	
	 class ViewHolder{
		TextView tvYouhui;
		ImageView ivScoreServe;
		ImageView ivScoreSpeed;
		ImageView ivScoreTaste;
		NetworkImageView ivShopImg;
		TextView tvPrice;
		TextView tvBusinessTime;
		TextView tvDistance;
		TextView tvService;
		TextView tvSpeed;
		TextView tvTaste;
		TextView tvShopName;
		/**点菜*/
		TextView tvDiancai;
		/**预定*/
		TextView tvYuding;
		/**买单*/
		TextView tvMaidan;
		/**外卖*/
		TextView tvWaimai;}

}

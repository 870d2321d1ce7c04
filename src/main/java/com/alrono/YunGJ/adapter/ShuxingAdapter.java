/*
 * Lists the attribute variants of one goods item. Each row shows the variant's name and price, the
 * goods image, and the count currently stored for that variant. Plus and minus taps keep four
 * things in step: the row count, the host screen's total count and price labels, the running total
 * saved under "totleprice", and a cart entry keyed by attribute id. Counts shown after a row is
 * rebound are read from spGoodsList, so spGoodsList must see what editor commits. The express
 * label is hidden once the total reaches expressMoneyLimit, and shown again below it only when
 * process is "h".
 */
package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.GoodsBean1;
import com.alrono.YunGJ.bean.ShuxinBean;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;

import me.maxwin.view.RoundImageView;

/**
 * 商品详情---属性
 * 
 */

public class ShuxingAdapter extends BaseAdapter{

	private Context mContext;
	private List<ShuxinBean> list;
	private PublicMethod publicMethod;
	private ImageLoader loader;
	private String  fileUrl;

	/**
	 * Supplies the name, sku and image key shared by every row; only the price, name and id vary
	 * per attribute.
	 */
	private GoodsBean1 goodsBean1;
	private SharedPreferences.Editor editor,totlePriceEditor;
	private SharedPreferences spTotlePrice,spGoodsList;
	private TextView tvTotlePrice ,tvExpress,tvTotleNum;
	/**
	 * Only the value "h" lets a minus tap show the express label again.
	 */
	private String process ;
	/**
	 * Total at or above which the express label is hidden.
	 */
	private float expressMoneyLimit;
	/**
	 * editor holds one cart entry per attribute id, read back from spGoodsList. spTotlePrice and
	 * totlePriceEditor hold the running total under "totleprice". The three TextViews belong to
	 * the host screen and are updated directly from the row clicks.
	 */
	public ShuxingAdapter(Context context,GoodsBean1 goodsBean1 ,SharedPreferences.Editor editor,SharedPreferences spGoodsList,
			SharedPreferences.Editor totlePriceEditor,SharedPreferences spTotlePrice,TextView tvTotlePrice 
			,TextView tvExpress,TextView tvTotleNum,String process,float expressMoneyLimit ,
			PublicMethod publicMethod,List<ShuxinBean> list,ImageLoader loader,String fileurl){
		
		this.mContext = context;
		this.goodsBean1 = goodsBean1;
		this.editor = editor;
		this.spGoodsList = spGoodsList;
		this.totlePriceEditor = totlePriceEditor;
		this.spTotlePrice = spTotlePrice;
		this.tvTotlePrice = tvTotlePrice;
		this.tvExpress = tvExpress;
		this.tvTotleNum = tvTotleNum;
		this.process = process;
		this.expressMoneyLimit = expressMoneyLimit;
	 
		this.publicMethod = publicMethod;
		this.list = list;
		this.loader = loader;
		this.fileUrl = fileurl; 
	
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
		// 加入item缓存机制
		viewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_actives, null); 
		
			viewHolder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
			viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goodsnum);
			viewHolder.iv_small_goods = (RoundImageView) convertView.findViewById(R.id.iv_small_goods);
			viewHolder.ll_shuxing = (LinearLayout) convertView.findViewById(R.id.ll_shuxing);  
			viewHolder.llAdd = (LinearLayout) convertView.findViewById(R.id.ll_add); 
			viewHolder.llReduce = (LinearLayout) convertView.findViewById(R.id.ll_reduce);

			// 设置viewHolder为convertView的tag
			convertView.setTag(viewHolder);
		} else {
			// 从convertView的tag取出viewHolder
			viewHolder  = (viewHolder) convertView.getTag();
		}
		
		// The attribute id is the cart key, so each variant has at most one stored entry.
		final ShuxinBean shuxinBean = list.get(position);
		final String name = goodsBean1.getName();//商品名称
		final  String sku = goodsBean1.getSku();
		final  String id= shuxinBean.getId(); 
		final	String imageKey = goodsBean1.getImage();//图片
		// The key comes from goodsBean1, so every row loads the same picture; an empty or null key
		// skips loading.
		if(imageKey !=null &&!"".equals(imageKey)){
			String imageUrl = publicMethod.getImageUrl(fileUrl, "", imageKey, "2");
			viewHolder.iv_small_goods.setImageUrl(imageUrl, loader);
		}
		
		viewHolder.tv_price.setText("\u00a5"+list.get(position).getPrice()); 
		viewHolder.tv_color.setText(shuxinBean.getName());
		// The count is the stored entry's first field, 0 without one, so adding goes on from it.
		String goodsnum = spGoodsList.getString(id, "");
		// For a stored entry "3,name,9.9,key,sku,7" the row shows "3".
		viewHolder.tvGoodsNum.setText("".equals(goodsnum) ? "0" : goodsnum.split(",")[0]);
		
		final String price = list.get(position).getPrice();
		// A final copy of the holder, so the listeners below change this row's labels. Listeners
		// are set again on each bind, so they always use the current position's id and price.
		final viewHolder itemHolder = viewHolder;
		//加数量
		viewHolder.llAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// The count is parsed from the row label, so the label must hold an integer.
				String strNum =	itemHolder.tvGoodsNum.getText().toString();
				int num = Integer.parseInt(strNum);
				num++;
				 
				// The screen-wide count is also kept only in its label and is parsed and rewritten
				// here.
				String strTotleNum =  tvTotleNum.getText().toString();  
				int totle = Integer.parseInt(strTotleNum) ; 
				tvTotleNum.setText(""+(++totle)); 
				itemHolder.tvGoodsNum.setText(""+num);   
					//累加金额 
					float numTemp = spTotlePrice.getFloat("totleprice", 0f); 
					// With a stored total of 30 and a price of "12.5", the new total is 42.5.
					numTemp += Float.parseFloat(price);
				    // Reaching the limit hides the hint whatever process is.
				    if(numTemp >= expressMoneyLimit){  
						tvExpress.setVisibility(View.INVISIBLE);
					} 
				    //显示到主界面上
					tvTotlePrice.setText("\uffe5"+ publicMethod.formatNumber00(null, numTemp+"")); 
				// 暂时的总金额
						totlePriceEditor.putFloat("totleprice", numTemp); 
						totlePriceEditor.commit();   
				
				// 数量,商品名称,单件价格,图片,sku,属性id
				editor.putString(id, num+","+name+","+price+","+imageKey+","+sku+","+shuxinBean.getId());
				// The whole entry is rewritten on each tap, with the new count as its first field.
				editor.commit();
			}
		});
		//减
		viewHolder.llReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strNum =	itemHolder.tvGoodsNum.getText().toString();
				float numTemp = spTotlePrice.getFloat("totleprice", 0f);
				int  num = Integer.parseInt(strNum); 
				// At a count of 0 the tap changes nothing, neither the labels nor the stored
				// total.
				if(num > 0){
					num--;
					itemHolder.tvGoodsNum.setText(""+num); 
						numTemp -= Float.parseFloat(price); 
						if(numTemp <=0)
						numTemp=	Math.abs(numTemp);
						// Falling below the limit shows the hint only in the "h" process.
						if(numTemp < expressMoneyLimit &&  "h".equals(process)){
							tvExpress.setVisibility(View.VISIBLE);
						}
						tvTotlePrice.setText("\uffe5"+publicMethod.formatNumber00(null, numTemp+""));
					
					String strTotleNum = tvTotleNum.getText().toString();   
					int totle = Integer.parseInt(strTotleNum); 
					tvTotleNum.setText("" + (--totle));  
					// 暂时的总金额
						totlePriceEditor.putFloat("totleprice", numTemp); 
						totlePriceEditor.commit(); 
					// A count of 0 removes the entry, so a rebind reads "" and shows 0.
					if(num == 0){
						editor.remove(id);
						editor.commit();
						 
					}else{ 
						editor.putString(id, num+","+name+","+price+","+imageKey+","+sku+","+shuxinBean.getId());
						editor.commit();
					}
				}
			}
		});
		return convertView;
	}

	class viewHolder {
		private TextView tv_color;
		private TextView tv_size;
		private TextView tv_price;
		private TextView tvGoodsNum;
		public RoundImageView iv_small_goods;
		public LinearLayout ll_shuxing;
		LinearLayout llAdd, llReduce;
	}

}

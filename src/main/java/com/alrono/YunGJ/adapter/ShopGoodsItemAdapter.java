/*
 * Shows a store's goods with two row types, ordinary and special-price, chosen by whether
 * special_id is empty or null. Ordinary rows read their quantity from the spGoodsList preferences
 * keyed by goods id. Their add and reduce buttons update that record, the count and price
 * TextViews, and the totals saved through the separate count and price editors, so the cart
 * persists beyond this list. The store record index comes from the hosting ShopInfonew activity,
 * which the context must be. Special-price rows only change the number shown in their EditText,
 * capped by quota, the count held in map, and remaining stock.
 */
package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.activity.homepage.food.ShopInfonew;
import com.alrono.YunGJ.bean.ShopGoodsItemBean;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;
import java.util.Map;

import me.maxwin.view.RoundImageView;

public class ShopGoodsItemAdapter extends BaseAdapter{
	/**
	 * View type ids; ListView needs them to lie in 0 to getViewTypeCount()-1.
	 */
	private final int TYPE1 = 0;
	private final int TYPE2 = 1;
	private Context mContext;
	private List<ShopGoodsItemBean> mList;
	private SharedPreferences.Editor editor;//商品信息
	private SharedPreferences.Editor totalNumEditor;//总数量
	private SharedPreferences.Editor totlePriceEditor;//总价格
	private ImageLoader loader;
	private String fileUrl;
	private TextView tvTotleNum;
	private TextView tvTotlePrice;
	private TextView tvExpress;
	private SharedPreferences spGoodsList;//商品信息
	private SharedPreferences spTotlePrice;
	/**
	 * Comma-separated store records; field 5 of the record at the host's current position is saved
	 * with each ordinary cart entry.
	 */
	private List<String> serviceid;//每个门店信息
	private PublicMethod publicMethod;
	private String process;//业务类型，"h"时显示配送费
	private float expressMoneyLimit;//配送费限制
	/**
	 * The value "2" turns on stock checks and low-stock labels for ordinary goods.
	 */
	private String tradeId;
	/**
	 * Count per special_id, used as the number already bought; a missing key counts as 0.
	 */
	private Map<String, Integer> map;

	public ShopGoodsItemAdapter(Context mContext, List<ShopGoodsItemBean> mList,
			ImageLoader loader, String fileUrl, SharedPreferences.Editor editor,
			SharedPreferences.Editor totalNumEditor,
			SharedPreferences.Editor totlePriceEditor,
			SharedPreferences spGoodsList, SharedPreferences spTotlePrice,
			TextView tvTotlePrice, TextView tvExpress, TextView tvTotleNum,
			String process, List<String> serviceid, float expressMoneyLimit, 
			String tradeId, PublicMethod publicMethod, Map<String, Integer> map) {
		this.mContext = mContext;
		this.mList = mList;
		this.serviceid = serviceid;
		this.loader = loader;
		this.fileUrl = fileUrl;
		this.editor = editor;
		this.totalNumEditor = totalNumEditor;
		this.totlePriceEditor = totlePriceEditor;
		this.tvTotlePrice = tvTotlePrice;
		this.tvExpress = tvExpress;
		this.spGoodsList = spGoodsList;
		this.spTotlePrice = spTotlePrice;
		this.tvTotleNum = tvTotleNum;
		this.process = process;
		this.expressMoneyLimit = expressMoneyLimit;
		this.tradeId = tradeId;
		this.publicMethod = publicMethod;
		this.map = map;
	}
	
	/**
	 * Sets only the list and the image loader; every other field stays null.
	 */
	public ShopGoodsItemAdapter(List<ShopGoodsItemBean> goodsItemBeans,
			Context searchGoodActivity, ImageLoader imageLoader) {
		this.loader = imageLoader;
		this.mList = goodsItemBeans;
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
	public int getItemViewType(int position) {
		//判断是不是特价
		if("".equals(mList.get(position).getSpecial_id()) || mList.get(position).getSpecial_id() == null){
			return TYPE1;//普通商品
		}else{
			return TYPE2;//特价
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Two layouts, so ListView hands back a convertView inflated for the same type, and the
		// tag casts below match.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each branch re-binds every value and re-sets both listeners on a recycled row, so the
		// closures capture the item at this position.
		switch (getItemViewType(position)) {
		case TYPE1:
			final ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods1, null);
				holder.ivGoods = (RoundImageView) convertView.findViewById(R.id.iv_goods);
				holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goodsname);
				holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goodsnum);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.llAdd = (LinearLayout) convertView.findViewById(R.id.ll_add);
				holder.llReduce = (LinearLayout) convertView.findViewById(R.id.ll_reduce);
				holder.tvLastnumber = (TextView) convertView.findViewById(R.id.tv_lastnumber);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//商品条目
			final ShopGoodsItemBean itemBean = mList.get(position);
			final String id = itemBean.getId();
			// The stored record is num,name,price,imageKey,sku,store field,gd_id. Only field 0,
			// the quantity, is read back here, and a missing record shows 0.
			String oldcontent = spGoodsList.getString(id, "");
			holder.tvGoodsNum.setText("0");
			if(oldcontent != null && !"".equals(oldcontent)){
				String[] split = oldcontent.split(",");
				holder.tvGoodsNum.setText(split[0]);
			}
			final String name = itemBean.getName();
			final String sku = itemBean.getSku();
			holder.tvGoodsName.setText(name);
			final String price = itemBean.getPrice();
			holder.tvPrice.setText(price);
			// Hidden first, so a recycled row does not keep another item's low-stock label.
			holder.tvLastnumber.setVisibility(View.GONE);
			final String imageKey = itemBean.getImage();
			if(imageKey != null && !"".equals(imageKey)){
				final String imageurl = publicMethod.getImageUrl(fileUrl, "", imageKey, "1");
				LogMsg.sc("imageurl=="+imageurl);
				holder.ivGoods.setImageUrl(imageurl, loader);
			}else{
				holder.ivGoods.setImageUrl(null, loader);
			}
			// The non-short-circuit & evaluates both sides, but parseLong runs only when both
			// hold. For example, tradeId "2" with inventory "120" shows 库存120 followed by the sku.
			boolean isHasInve="2".equals(tradeId);
			if(!"".equals(itemBean.getInventory()) & isHasInve){
				if(Long.parseLong(itemBean.getInventory()) <= 500){
					holder.tvLastnumber.setVisibility(View.VISIBLE);
					holder.tvLastnumber.setText("库存"+itemBean.getInventory()+sku);
				}
			}
			holder.llAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//增加+
					String strNum = holder.tvGoodsNum.getText().toString();
					int num = Integer.parseInt(strNum);
					// -1 means no stock limit. With inventory 3, a shown quantity of 3 is refused
					// with a toast.
					long inv = -1;
					if(!"".equals(itemBean.getInventory()) & isHasInve){
						inv = Long.parseLong(itemBean.getInventory());
					}
					if (inv != -1 && num >= inv) {
						publicMethod.toast("库存不够！");
						return;
					}
					num++;
					// The total count lives in the TextView text; it is incremented from there and
					// then saved.
					String strTotleNum = tvTotleNum.getText().toString();
					tvTotleNum.setText((Integer.parseInt(strTotleNum) +1)+"");
					holder.tvGoodsNum.setText(num+"");
					// The running price total is read from spTotlePrice on each click rather than
					// from a field, so every row adds to the same saved value.
					float totalPrice = spTotlePrice.getFloat("totleprice", 0);
					float price1 = Float.parseFloat(price);
					// Example: limit 20 and a saved total of 18 plus price 5 gives 23, so the fee
					// label is hidden.
					totalPrice += price1;
					//达到限制就隐藏配送费
					if (totalPrice >= expressMoneyLimit) {
						tvExpress.setVisibility(View.INVISIBLE);
					}
					tvTotlePrice.setText(publicMethod.formatNumber00(null, totalPrice+""));
					// The cast requires the host to be ShopInfonew; its getPosition() picks the
					// store record whose field 5 is saved.
					int storeIndex = ((ShopInfonew)mContext).getPosition();
					// The quantity goes first so that the read-back at bind time takes split[0]
					// whatever the other fields hold.
					editor.putString(id, num+","
							+name+","
							+price
							+","+imageKey+","+sku
							+","+serviceid.get(storeIndex).split(",")[5]
							+","+itemBean.getGd_id());
					// Each of the three editors is committed on its own right after its put, so
					// the record, count and price are written in that order.
					editor.commit();
					totalNumEditor.putString("totalnum", tvTotleNum.getText().toString());
					totalNumEditor.commit();
					totlePriceEditor.putFloat("totleprice", totalPrice);
					totlePriceEditor.commit();
				}
			});
			holder.llReduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//减少-
					String strNum = holder.tvGoodsNum.getText().toString();
					int num = Integer.parseInt(strNum);
					// At 0 the click does nothing, so the totals never drop for an item that is
					// not in the cart.
					if (num > 0) {
						num--;
						holder.tvGoodsNum.setText(num+"");
						float totalPrice = spTotlePrice.getFloat("totleprice", 0);
						float price1 = Float.parseFloat(price);
						totalPrice -= price1;
						// Unlike on add, the fee label comes back only when process is "h". For
						// example, a total of 23 minus 5 gives 18, which is under a limit of 20
						// and shows it.
						if (totalPrice < expressMoneyLimit && "h".equals(process)) {
							tvExpress.setVisibility(View.VISIBLE);
						}
						tvTotlePrice.setText(publicMethod.formatNumber00(null, totalPrice+""));
						String strTotleNum = tvTotleNum.getText().toString();
						tvTotleNum.setText((Integer.parseInt(strTotleNum) -1)+"");
						totalNumEditor.putString("totalnum", tvTotleNum.getText().toString());
						totalNumEditor.commit();
						totlePriceEditor.putFloat("totleprice", totalPrice);
						totlePriceEditor.commit();
						// At zero the record is removed, so the next bind falls back to the
						// default and shows 0.
						if (num != 0) {
							// 与增加时保存的格式一致
							int storeIndex = ((ShopInfonew)mContext).getPosition();
							editor.putString(id, num+","
									+name+","
									+price
									+","+imageKey+","+sku
									+","+serviceid.get(storeIndex).split(",")[5]
									+","+itemBean.getGd_id());
							editor.commit();
						}else {
							editor.remove(id);
							editor.commit();
						}
					}
				}
			});
			break;
		case TYPE2:
			final ViewHolder2 holder2;
			if (convertView == null) {
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods1_tejia, null);
				holder2.ivGoods = (RoundImageView) convertView.findViewById(R.id.iv_goods);
				holder2.tvGoodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
				holder2.tvOmoney = (TextView) convertView.findViewById(R.id.tv_omoney);
				holder2.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder2.tvInventory = (TextView) convertView.findViewById(R.id.tv_inventory);
				holder2.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				holder2.llAdd = (LinearLayout) convertView.findViewById(R.id.ll_add);
				holder2.llReduce = (LinearLayout) convertView.findViewById(R.id.ll_reduce);
				holder2.tvGoodsnum = (EditText) convertView.findViewById(R.id.tv_goodsnum);
				convertView.setTag(holder2);
			}else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
			//特价商品条目
			final ShopGoodsItemBean gBean = mList.get(position);
			final String gid = gBean.getId();
			final String quota = gBean.getSpecial_quota();
			final String gname = gBean.getName();
			final String gsku = gBean.getSku();
			final String gprice = gBean.getSpecial_price();
			final String gimageKey = gBean.getImage();
			// Remaining stock is special_inventory minus special_sold, floored at 0. For example,
			// 10 and 12 give 0.
			int invento = Integer.parseInt(gBean.getSpecial_inventory());
			int sold = Integer.parseInt(gBean.getSpecial_sold());
			int inventory = invento-sold;
			if(inventory<0){
				inventory = 0;
			}
			String goldcontent = spGoodsList.getString(gid, "");
			holder2.tvGoodsnum.setText("0");
			if(goldcontent != null && !"".equals(goldcontent)){
				String[] split = goldcontent.split(",");
				holder2.tvGoodsnum.setText(split[0]);
			}
			// The ordinary price is shown struck through beside the special price.
			holder2.tvOmoney.setText("￥"+gBean.getPrice());
			TextPaint tp = holder2.tvOmoney.getPaint();
			tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加中间划线
			holder2.tvGoodsname.setText(gname);
			holder2.tvPrice.setText("￥"+gBean.getSpecial_price());
			holder2.tvInventory.setText(inventory+"");
			holder2.tvDate.setText(publicMethod.getTjtime(gBean.getSpecial_start_time(),
					gBean.getSpecial_end_time()));
			if(gimageKey != null && !"".equals(gimageKey)){
				String imageurl = publicMethod.getImageUrl(fileUrl, "", gimageKey, "1");
				holder2.ivGoods.setImageUrl(imageurl, loader);
			}else{
				holder2.ivGoods.setImageUrl(null, loader);
			}
			// A copy is needed because inventory is reassigned, and the anonymous listener can
			// only capture an effectively final value.
			final int inventory1 = inventory;
			// Special rows change only the EditText count. Neither button here touches the
			// preferences, the totals or the fee label.
			holder2.llAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String snum = holder2.tvGoodsnum.getText().toString();
					int inum = Integer.parseInt(snum);
					
					int speNums = 0;
					// The map holds Integer values, so a missing key is checked before unboxing.
					if(map.get(gBean.getSpecial_id()) != null){
						speNums = map.get(gBean.getSpecial_id());
					}
					
					// Three checks in turn: count bought below quota, shown amount below what the
					// quota leaves, and shown amount below stock. For example, quota 3 with 1
					// bought allows the shown amount to reach 2; a click at 2 gives 限购3件.
					if(speNums<Integer.parseInt(gBean.getSpecial_quota())){//购买
						if(inum < (Integer.parseInt(gBean.getSpecial_quota()) - (speNums))){
							if (inum<inventory1) {
								inum++;
								holder2.tvGoodsnum.setText(inum+"");
							}else {
								publicMethod.toast("库存不足");
							}
						}else {
							publicMethod.toast("限购"+quota+"件");
						}
					}else{
						publicMethod.toast("您已经购买过该商品");
					}
				}
			});
			holder2.llReduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String snum = holder2.tvGoodsnum.getText().toString();
					int inum = Integer.parseInt(snum);
					// Floors the shown amount at 0.
					if (inum>0) {
						inum--;
						holder2.tvGoodsnum.setText(inum+"");
					}
				}
			});
			break;
		}
    	
		
		return convertView;
	}
	
	/**
	 * Views of an ordinary row, inflated from item_goods1.
	 */
	class ViewHolder {
		RoundImageView ivGoods;
		TextView tvGoodsName,tvGoodsNum,
		tvPrice,tvLastnumber;
		LinearLayout llAdd,llReduce;
	}

	/**
	 * Views of a special-price row. The count is an EditText, so text typed there reaches
	 * Integer.parseInt on the next click.
	 */
	class ViewHolder2 {
		RoundImageView ivGoods;
		TextView tvGoodsname,tvOmoney,
		tvPrice,tvInventory,
		tvDate;
		EditText tvGoodsnum;
		LinearLayout llAdd,llReduce;
	}
	
}

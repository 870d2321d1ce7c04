/*
 * Binds each product row of a fruit/vegetable list and keeps a small cart in shared preferences as
 * the user taps plus or minus. Each product count is stored as a comma-separated record under its
 * id, and the order total as a float under "totleprice"; the item count lives only as the text of
 * tvTotleNum. getView fills a row from either the item's single spec or its spec list. The click
 * handlers then update the row, the shared total views and both preference stores together, so a
 * rebind reads back what they wrote. Rows with several specs hand this cart work to a
 * ShuxingAdapter built on the same stores and views.
 */
package com.alrono.YunGJ.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.custom.MyListView;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.GoodsBean1;
import com.alrono.YunGJ.bean.ShuxinBean;
import com.alrono.YunGJ.utils.PublicMethod;

import java.util.List;
import java.util.Map;

import me.maxwin.view.RoundImageView;

/**
 * 蔬菜/水果的 item
 */
public class VegetableGoodsItemAdapter extends BaseAdapter {
	private List<GoodsBean1> mList;

	private final int TYPE1 = 0;

	private final int TYPE2 = 1;
	private Context mContext;
	private ImageLoader loader;
	private String fileUrl;
	private Editor editor;
	private Editor totlePriceEditor;
	private TextView tvTotlePrice;
	private TextView tvExpress;
	private SharedPreferences spGoodsList;
	private SharedPreferences spTotlePrice;
	private TextView tvTotleNum;
	/**
	 * Only the value "h" lets a falling total show tvExpress again.
	 */
	private String process;
	/**
	 * Order total at or above which an add hides tvExpress; a reduce below it shows tvExpress
	 * again when process is "h".
	 */
	private float expressMoneyLimit;
	private PublicMethod publicMethod;
	private Map<String, Integer> map;

	/**
	 * On rebind, the count is read from spGoodsList under the same id that editor writes, and the
	 * total from spTotlePrice under the key tpEditor writes. Each pair must refer to the same
	 * store for counts and totals to survive scrolling.
	 */
	public VegetableGoodsItemAdapter(Context context, List<GoodsBean1> list,
			final ImageLoader loader, String fileUrl, final Editor editor,
			Editor tpEditor, SharedPreferences spGoodsList,
			SharedPreferences spTotlePrice, TextView tvTotlePrice,
			TextView tvExpress, TextView tvTotleNum, String process,
			float expressMoneyLimit, PublicMethod publicMethod, Map<String, Integer> map) {
		mContext = context;
		this.mList = list;
		this.loader = loader;
		this.fileUrl = fileUrl;
		this.editor = editor;
		totlePriceEditor = tpEditor;
		this.tvTotlePrice = tvTotlePrice;
		this.tvExpress = tvExpress;
		this.spGoodsList = spGoodsList;
		this.spTotlePrice = spTotlePrice;
		this.tvTotleNum = tvTotleNum;
		this.process = process;
		this.expressMoneyLimit = expressMoneyLimit;
		this.publicMethod = publicMethod;
		this.map = map;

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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		switch (getItemViewType(position)) {
		case TYPE1:
			final ViewHolder holder;
			// A new row inflates item_vegoods once and caches its views in a ViewHolder tag; a
			// reused row takes them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_vegoods, null);
				holder.ivGoods = (RoundImageView) convertView
						.findViewById(R.id.iv_goods);
				holder.tvGoodsName = (TextView) convertView
						.findViewById(R.id.tv_goodsname);
				holder.tvGoodsNum = (TextView) convertView
						.findViewById(R.id.tv_goodsnum);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tvsubmit = (TextView) convertView
						.findViewById(R.id.tv_submit);
				holder.ll_shuxing = (LinearLayout) convertView
						.findViewById(R.id.ll_shuxing);
				holder.listView = (MyListView) convertView
						.findViewById(R.id.lv_shuxing);
				holder.llAdd = (LinearLayout) convertView
						.findViewById(R.id.ll_add);
				holder.llReduce = (LinearLayout) convertView
						.findViewById(R.id.ll_reduce);
				holder.ll_change = (LinearLayout) convertView
						.findViewById(R.id.ll_change);
				holder.tvLastnumber = (TextView) convertView
						.findViewById(R.id.tv_lastnumber);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The spec panel always starts collapsed, also in a reused row, and opens only
			// through the tvsubmit toggle.
			holder.ll_shuxing.setVisibility(View.GONE);
			holder.tvsubmit.setText("选择规格");
			final GoodsBean1 itemBean = mList.get(position);

			final String sku = itemBean.getSku();

			final  String imageKey  = itemBean.getImage();
			// A missing or empty image key sets a null url, so a reused row drops the previous
			// product's picture.
			if (imageKey != null && !"".equals(imageKey)) {
				String imageUrl = publicMethod.getImageUrl(fileUrl, "",
						imageKey, "2");
				 holder.ivGoods.setImageUrl(imageUrl, loader);
			} else {
				holder.ivGoods.setImageUrl(null, loader);
			}

			final String id;
			final String price;
			final String name;
			// With at most one detail, the row stands for that single spec: id, price and name
			// come from the first detail, or from the item itself when it has none, and the +/-
			// controls show. With several specs, the row shows a toggle that lists them instead.
			if (itemBean.getDetail() == null || itemBean.getDetail().size() <= 1) {// 不带属性的商品
				holder.tvsubmit.setVisibility(View.GONE);
				holder.ll_change.setVisibility(View.VISIBLE);
				boolean none = itemBean.getDetail() == null || itemBean.getDetail().isEmpty();
				id = none ? itemBean.getId() : itemBean.getDetail().get(0).getId();
				price = none ? itemBean.getPrice() : itemBean.getDetail().get(0).getPrice();
				name = none ? itemBean.getName() : itemBean.getDetail().get(0).getName();
			} else {// 带属性的商品
				holder.tvsubmit.setVisibility(View.VISIBLE);
				holder.ll_change.setVisibility(View.GONE);
				id = itemBean.getId();
				price = itemBean.getPrice();
				name = itemBean.getName();
			}

			// The first comma field of the stored record is the count, so "3,Apple,2.5,..." shows
			// 3. The text is reset to "0" first because a reused row still shows the old product's
			// count.
			String goodsnum = spGoodsList.getString(id, "");
			holder.tvGoodsNum.setText("0");
			if (goodsnum != null && !"".equals(goodsnum)) {
				String[] num = goodsnum.split(",");
				holder.tvGoodsNum.setText(num[0]);
			}
			holder.tvGoodsName.setText(name);
			holder.tvPrice.setText(price);
			holder.tvLastnumber.setVisibility(View.GONE);//剩余库存
			// Listeners are set anew on every bind, so each one captures this position's item, id,
			// price and name rather than those of the row that used the view before.
			holder.tvsubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle reads the panel's visibility. Opening builds a new ShuxingAdapter
					// each time, with the same editors, preferences and total views this adapter
					// uses, so spec rows change the same cart and totals. Closing only hides the
					// panel.
					if (holder.ll_shuxing.getVisibility() == View.GONE) {
						holder.tvsubmit.setText("收起");
						holder.ll_shuxing.setVisibility(View.VISIBLE);
						List<ShuxinBean> list = itemBean.getDetail();
						ShuxingAdapter adapter = new ShuxingAdapter(mContext,itemBean, editor, spGoodsList,
								totlePriceEditor, spTotlePrice, tvTotlePrice,
								tvExpress, tvTotleNum, process,
								expressMoneyLimit,publicMethod,list,loader,fileUrl);
						holder.listView.setAdapter(adapter);
					} else {
						holder.tvsubmit.setText("选择规格");
						holder.ll_shuxing.setVisibility(View.GONE);
					}

				}
			});
			holder.llAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row count is parsed from its TextView, which this adapter sets only to
					// "0", to the stored first field or to an integer.
					String num = holder.tvGoodsNum.getText().toString();
					int number = Integer.parseInt(num);
					number++;
					String totle = tvTotleNum.getText().toString();
					tvTotleNum.setText((Integer.parseInt(totle) + 1) + "");
					holder.tvGoodsNum.setText(number + "");
					// The total comes from preferences, not from tvTotlePrice, and grows by the
					// unit price. A stored 10.0 plus price "2.5" gives 12.5, which with a limit of
					// 12 hides tvExpress.
					float p = spTotlePrice.getFloat("totleprice", 0);
					p = Float.parseFloat(price) + p;
					if (p >= expressMoneyLimit) {
						tvExpress.setVisibility(View.INVISIBLE);
					}
					tvTotlePrice.setText("￥"
							+ publicMethod.formatNumber00(null, p+""));
					totlePriceEditor.putFloat("totleprice", p);
					totlePriceEditor.commit();
					// The whole record is rewritten with the new count as its first field, so the
					// read in getView finds it.
					editor.putString(id,
							number + "," + name + "," + price + "," +imageKey+","+sku+","+ itemBean.getGd_id()); // 保存商品数量,名称,价格,图片地址，sku,组id
					editor.commit();
				}

			});
			holder.llReduce.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String num = holder.tvGoodsNum.getText().toString();
					float p = spTotlePrice.getFloat("totleprice", 0);
					int number = Integer.parseInt(num);
					// Minus at zero does nothing, so this row's count never goes below zero and
					// the totals are left unchanged.
					if (number > 0) {
						number--;
						holder.tvGoodsNum.setText(number + "");
						p = p - Float.parseFloat(price);
						// A negative remainder is made positive: a total of 2.0 less a price of
						// 2.5 gives -0.5, which is stored and shown as 0.5.
						if (p <= 0) {
							p = Math.abs(p);// 绝对值
						}
						if (p < expressMoneyLimit && "h".equals(process)) {
							tvExpress.setVisibility(View.VISIBLE);
						}
						tvTotlePrice.setText("￥"
								+ publicMethod.formatNumber00(null, p + ""));
						String totle = tvTotleNum.getText().toString();
						tvTotleNum.setText((Integer.parseInt(totle) - 1) + "");
						totlePriceEditor.putFloat("totleprice", p);
						totlePriceEditor.commit();
						// At zero the record is removed rather than kept with count 0, so a rebind
						// falls back to showing "0".
						if (number != 0) {
							editor.putString(id, number + "," + name + "," + price
									+ "," +imageKey+","+sku+","+ itemBean.getGd_id()); // 保存商品数量,名称,价格,图片地址，sku,组id
							editor.commit();
						} else if (number == 0) {
							editor.remove(id);
							editor.commit();
						}
					}

				}
			});

			break;

		}
		return convertView;
	}

	class ViewHolder {
		RoundImageView ivGoods;
		TextView tvGoodsName;
		TextView tvGoodsNum;
		TextView tvPrice;
		TextView tvsubmit;
		LinearLayout ll_shuxing;
		MyListView listView;
		LinearLayout llAdd;
		LinearLayout llReduce;
		LinearLayout ll_change;
		TextView tvLastnumber;
	}

}

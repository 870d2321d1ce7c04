/*
 * Lists the user's coupons for picking one, drawing each row's name, closing date, amounts or
 * discount and logo, plus a tick for the chosen row. Selection lives in three fields that
 * setSelectItem sets together and every bind reads, so a change shows only when rows are next
 * bound. Logos come from NewsImageCache first, otherwise from a Volley image request on the shared
 * queue. The icon's tag matches a late response to the row that asked for it. Whenever the chosen
 * row is bound, the handler gets message 1.
 */
package com.alrono.YunGJ.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.custom.CircularImage;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.MyCouponItem;
import com.alrono.YunGJ.bean.MyCouponItemDetail;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;

import java.util.List;

/**
 * 代金券的选择适配器
 *
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class VouncherSelectAdapter extends BaseAdapter {
    private List<MyCouponItem> mList;
    /**
     * -1 matches no position, so until setSelectItem runs, no row shows the tick or sends the
     * handler message.
     */
    private int selectItem = -1;
    /**
     * When true, the row at selectItem shows the unselected icon even though it is the chosen
     * position.
     */
    private boolean isSelect = false;
    /**
     * When true, every row shows the unselected icon and no handler message is sent, whatever
     * selectItem holds.
     */
    private boolean deleteAll = false;
    private Context mContext;
    /**
     * Picks what judgeStype fills: "1" for the buy/use amounts, "0" for the discount text.
     */
    private String type;
    private RequestQueue queue;
    private Handler handler;
    private String filUrl;
    private PublicMethod publicMethod;

    public VouncherSelectAdapter(Context mContext, List<MyCouponItem> list,
                                 String type, SharedPreferences.Editor editor, Handler handler, String money,String filUrl, PublicMethod publicMethod) {
        this.mContext = mContext;
        this.mList = list;
        this.type = type;
        // The app's one Volley request queue, so no adapter leaves a queue of its own running.
        this.queue = SingleRequestQueue.getRequestQueue(mContext);
        this.handler = handler;
        this.filUrl = filUrl;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_select_coupon, null);
            holder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_buymoney = (TextView) convertView.findViewById(R.id.tv_buymoney);
            holder.tv_usemoney = (TextView) convertView.findViewById(R.id.tv_usemoney);
            holder.ll_daijin = (LinearLayout) convertView.findViewById(R.id.ll_daijin);
            holder.ll_zhekou = (LinearLayout) convertView.findViewById(R.id.ll_zhekou);
            holder.iv_icon = (CircularImage) convertView.findViewById(R.id.iv_icon);
            holder.tv_zhekou = (TextView) convertView.findViewById(R.id.tv_zhekou);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
           
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each item is expected to carry a detail, whose fields fill the text views.
        MyCouponItem myCouponItem = mList.get(position);
        MyCouponItemDetail detail = myCouponItem.getDetail();

        holder.tv_address.setText(detail.getName());
        holder.tv_date.setText(publicMethod.formatDate1000(detail.getClose_time(), "yyyy-MM-dd"));
        
        judgeStype(holder.ll_daijin,holder.ll_zhekou, holder.tv_buymoney, holder.tv_usemoney, holder.tv_zhekou,detail);
        String imageurl = detail.getLogo();
        // A reused icon drops the logo of the row it showed before, and the tag, so no late
        // answer for that row lands here.
        holder.iv_icon.setImageDrawable(null);
        holder.iv_icon.setTag(null);
        // Only a non-empty logo key is turned into a url and fetched; otherwise the icon stays
        // cleared.
        if(imageurl!=null && !"".equals(imageurl)){
            String  imageUrl = publicMethod.getImageUrl(filUrl, "", imageurl, "2");
            getLogo(imageUrl, holder.iv_icon);
        }
        if (deleteAll) {
            holder.iv_select
                    .setImageResource(R.drawable.icon_noselect_coupon);
        } else {
            if (position == selectItem) {
                // Sent each time the chosen row is bound, whatever isSelect holds, so the handler
                // may receive it on every scroll or refresh that redraws that row.
                handler.sendEmptyMessage(1);
                if (isSelect) {
                    holder.iv_select
                            .setImageResource(R.drawable.icon_noselect_coupon);
                } else {
                    holder.iv_select
                            .setImageResource(R.drawable.icon_usevouncher_select);
                }
            } else {
                holder.iv_select.setImageResource(R.drawable.icon_noselect_coupon);
            }
        }

        return convertView;
    }

    /**
     * 设置选中的可用代金券
     */
    public void setSelectItem(int selectItem, boolean isSelect,
                              boolean deleteAll) {
        // Only stores the state; rows show it when next bound, for example after
        // notifyDataSetChanged. Example: setSelectItem(2, false, false) ticks row 2 and shows
        // every other row unselected.
        this.selectItem = selectItem;
        this.isSelect = isSelect;
        this.deleteAll = deleteAll;
    }

    class ViewHolder {
        private TextView tv_address;
        private TextView tv_date;
        private TextView tv_zhekou;
        private TextView tv_buymoney;
        private LinearLayout ll_zhekou;
        private LinearLayout ll_daijin;
        private TextView tv_usemoney;
        private ImageView iv_select;
        private CircularImage iv_icon;
    }

    //判断状态加载不同的状态 0 代表折扣券，1代表代金券
    public void judgeStype(LinearLayout ll_daijin,LinearLayout ll_zhekou,TextView tv_buymoney, TextView tv_usemoney,TextView tv_zhekou,MyCouponItemDetail detail){
        // For "1", the voucher layout shows and the use amount is struck through beside the buy
        // amount. For "0", only the discount text is set, and the visibility of both layouts stays
        // as inflated.
        if("1".equals(type)){
            ll_zhekou.setVisibility(View.GONE);
            ll_daijin.setVisibility(View.VISIBLE);
            tv_buymoney.setText(detail.getMoney_buy());
            tv_usemoney.setText(detail.getMoney_use());
            tv_usemoney.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else if("0".equals(type)){
            tv_zhekou.setText(detail.getDiscount());
        }
    }

    /**
     * The icon's tag is set to the url before any lookup. A response arriving after the view was
     * rebound to another url, or cleared, is then not drawn over it.
     */
    private void getLogo(final String url, final CircularImage iv_icon) {
    	ImageRequest request = null;
    	iv_icon.setTag(url);
    	// A cache hit is shown at once, without building a request.
    	Bitmap bitmap = NewsImageCache.getInstance(mContext).getBitmap(url);
    	if (bitmap != null) {
			iv_icon.setImageBitmap(bitmap);
		} else {
    	 // On a miss, the image is fetched at up to 300x300 in ARGB_8888 and cached on success; it
    	 // is shown only if the icon still waits for this url. On error, the icon is left unchanged.
    	 request = new ImageRequest(url, new Response.Listener<Bitmap>() {

    		@Override
    		public void onResponse(Bitmap response) {
    			if (url.equals(iv_icon.getTag())) {
    				iv_icon.setImageBitmap(response);
    			}
                NewsImageCache  cache = NewsImageCache.getInstance(mContext);
                cache.putBitmap(url, response);
    		}
    	}, 300, 300, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

    		@Override
    		public void onErrorResponse(VolleyError error) {

    		}
    	});
    	queue.add(request);
	}
    }
}

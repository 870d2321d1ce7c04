/*
 * Shows a two-pane category browser: a list of service categories and a grid of the merchants in
 * the selected category. Both come from JSON arrays cached in the "servicetype" and "goodstype"
 * SharedPreferences rather than from the network. jsonMerchantslist groups the merchants into
 * allList in the same order as the category rows. Tapping a row copies that group into cBean, the
 * list the grid adapter shows, and tapping a merchant opens GoodsList with its name and id.
 * getData and its listeners send a signed request to the /zone/actindex endpoint and parse the
 * reply into goodsBean1, showing a progress dialog while it is pending.
 */
package com.alrono.YunGJ.activity.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.custom.CustomProgressDialog;
import com.custom.MyGridView;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.activity.homepage.merlis.ConvenientItemBean1;
import com.alrono.YunGJ.activity.homepage.merlis.HPmerslistAdapter;
import com.alrono.YunGJ.bean.GoodsBeaninfo;
import com.alrono.YunGJ.bean.ServiceTypeBean;
import com.alrono.YunGJ.utils.CipherUtil;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.alrono.YunGJ.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 超市
 * 
 */
@SuppressLint("InflateParams")
public class GoodsActivity extends Activity {

	private ListView lvServiceTypes;// 服务类型列表
	private MyGridView lvMerchants;// 分类商家列表
	private List<ServiceTypeBean> serviceTypeBeans;
	private LinearLayout ll_backpage;
	private MyAdater adapter;
	protected GoodsBeaninfo goodsBean1;
	/**
	 * Starts at 0 to match the row highlighted at startup, so tapping the first row at first
	 * causes no reload.
	 */
	protected int curPosition;
	private PublicMethod publicMethod;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private CustomProgressDialog dialog;
	private HPmerslistAdapter adapter1;
	/**
	 * adapter1 holds this same list object, so category changes refill it in place rather than
	 * assigning a new list.
	 */
	private List<ConvenientItemBean1> cBean;
	/**
	 * Index i holds the merchants of category row i.
	 */
	private List<List<ConvenientItemBean1>> allList;
	private SharedPreferences goodstypeSp;
	private SharedPreferences servicetypeSp;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 分类详情
		setContentView(R.layout.fragment_shopmall);
		initComponent();
	}

	/**
	 * 初始化布局组件
	 */
	private void initComponent() {
		queue = SingleRequestQueue.getRequestQueue(this);
		imageLoader = new ImageLoader(queue, NewsImageCache.getInstance(this));
		dialog = CustomProgressDialog.createDialog(this);
		publicMethod = PublicMethod.getInstance(this);
		goodstypeSp = getSharedPreferences("goodstype", MODE_PRIVATE);
		servicetypeSp = getSharedPreferences("servicetype", MODE_PRIVATE);
		allList = new ArrayList<List<ConvenientItemBean1>>();
		lvServiceTypes = (ListView) findViewById(R.id.lv_cities);
		lvMerchants = (MyGridView) findViewById(R.id.lv_village);
		ll_backpage = (LinearLayout) findViewById(R.id.ll_backpage);
		ll_backpage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The stored value must be a JSON array of ServiceTypeBean; each category's id is later
		// matched against each merchant's store_service.
		String serviceString = servicetypeSp.getString("servicetype", "");
		serviceTypeBeans = JSONArray.parseArray(serviceString,
				ServiceTypeBean.class);
		adapter = new MyAdater(this, serviceTypeBeans);
		adapter.setSelectItem(0);
		lvServiceTypes.setAdapter(adapter);
		// This has to run after serviceTypeBeans is parsed, because it builds one group for each
		// category.
		jsonMerchantslist();
		// If allList is empty the get throws, the exception is swallowed, and the grid is left
		// without an adapter.
		try {
			cBean = new ArrayList<ConvenientItemBean1>();
			cBean.addAll(allList.get(0));
			adapter1 = new HPmerslistAdapter(cBean, this, imageLoader,
					publicMethod);
			lvMerchants.setAdapter(adapter1);
		} catch (Exception e) {
		}
		lvMerchants.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(GoodsActivity.this, GoodsList.class);
				// The position indexes cBean, which at that point holds only the merchants of the
				// highlighted category.
				intent.putExtra("goodName", cBean.get(position).getName());
				intent.putExtra("goodId", cBean.get(position).getId());
				startActivity(intent);
			}
		});
		lvServiceTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (curPosition != position) {
					curPosition = position;
					adapter.setSelectItem(position);
					// The whole list is invalidated so that the old row loses its highlight and
					// the new row gains it.
					adapter.notifyDataSetInvalidated();
					cBean.clear();
					cBean.addAll(allList.get(position));
					adapter1.notifyDataSetChanged();
				}
			}
		});
	}

	// 分类商家列表
	public void jsonMerchantslist() {

		String serviceString = goodstypeSp.getString("goodstype", "");
		List<ConvenientItemBean1> cBeans = JSONArray.parseArray(serviceString,
				ConvenientItemBean1.class);
		for (int i = 0; i < serviceTypeBeans.size(); i++) {
			String tagtwo = serviceTypeBeans.get(i).getId();
			List<ConvenientItemBean1> cBean1 = new ArrayList<ConvenientItemBean1>();
			for (int j = 0; j < cBeans.size();) {
				if (cBeans.get(j).getStore_service().equals(tagtwo)) {
					cBean1.add(cBeans.get(j));
					cBeans.remove(j);
				} else {
					j++;
				}
			}
			// One list is added per category, even an empty one, so allList.get(position) lines up
			// with the row position in lvServiceTypes.
			allList.add(cBean1);
		}
	}

	// 请求服务
	private Response.ErrorListener createMyReqErrorListener() {
		// On failure the only action is to dismiss the progress dialog.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
			}
		};
	}

	private void getData() {
		List<String> sigList = new ArrayList<String>();
		// The timestamp is in seconds, and the same value goes into the signature and the URL.
		String timestamp = "" + System.currentTimeMillis() / 1000;
		sigList.add("channel=" + "YOUR_CHANNEL_ID");
		sigList.add("app_ver=" + StaticData.appVer);
		sigList.add("zid=" + publicMethod.getZid());
		sigList.add("city_id=" + publicMethod.getCityId());
		sigList.add("token=" + publicMethod.getToken());
		sigList.add("timestamp=" + timestamp);
		LogMsg.i("sig = " + publicMethod.packageStringToUrl(sigList));
		// The signature is computed with CipherUtil over the parameters joined by
		// packageStringToUrl, plus an appended suffix, and it is sent in lower case; the query
		// must carry the same values as sigList.
		String sig = CipherUtil.generatePassword((publicMethod
				.packageStringToUrl(sigList) + "YOUR_SIG_SECRET").trim());
		String url = publicMethod.getEntry() + "/zone/actindex?channel="
				+ "YOUR_CHANNEL_ID" + "&zid=" + publicMethod.getZid()
				+ "&app_ver=" + StaticData.appVer + "&city_id="
				+ publicMethod.getCityId() + "&sig=" + sig.toLowerCase()
				+ "&token=" + publicMethod.getToken() + "&timestamp="
				+ timestamp;
		LogMsg.i("活动首页url = " + url);
		// The dialog is shown only when a request is actually queued, and one of the two listeners
		// dismisses it.
		if (publicMethod.checkNetwork()) {
			dialog.show();
			StringRequest request = new StringRequest(url,
					createMyReqSuccessListener(0), createMyReqErrorListener());
			queue.add(request);
		} else {
			Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private Response.Listener<String> createMyReqSuccessListener(final int type) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONObject infoObject = object.getJSONObject("info");
					String result = infoObject.getString("result");
					// A result of "0" means success; any other code is passed to analyResult along
					// with the server's msg.
					if ("0".equals(result)) {
						if (object.has("data")) {
							goodsBean1 = com.alibaba.fastjson.JSONObject
									.parseObject(object.getString("data"),
											GoodsBeaninfo.class);
						}
					} else {
						publicMethod.analyResult(result,
								infoObject.getString("msg"), GoodsActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}

	/**
	 * Supplies the category rows and highlights the row set with setSelectItem.
	 */
	class MyAdater extends BaseAdapter {
		private Context mContext;
		private List<ServiceTypeBean> serviceTypeList;

		public MyAdater(Context mContext, List<ServiceTypeBean> serviceTypeList) {
			this.mContext = mContext;
			this.serviceTypeList = serviceTypeList;
		}

		@Override
		public int getCount() {
			return serviceTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_city, null);
				viewHolder.tvServiceName = (TextView) convertView
						.findViewById(R.id.tv_cityname);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String name = serviceTypeList.get(position).getName();
			viewHolder.tvServiceName.setText(name);
			// 子类指定是否选中
			viewHolder.tvServiceName
					.setBackgroundColor(getResources().getColor(R.color.white));
			viewHolder.tvServiceName
					.setTextColor(getResources().getColor(R.color.text_grey2));
			if (position == selectItem) {
				viewHolder.tvServiceName
						.setBackgroundColor(getResources().getColor(
								R.color.jd_shopmall));
				viewHolder.tvServiceName.setTextColor(getResources().getColor(
						R.color.all_green));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvServiceName;
		}

		/**
		 * A value of -1 highlights no row; initComponent sets it to 0.
		 */
		private int selectItem = -1;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}
}

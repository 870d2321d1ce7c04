/*
 * Searches merchants and goods within the zone id passed in the intent extra "zid", shows the
 * matches in a list split by header rows, and opens a detail screen when a match is tapped. The
 * search button calls getData, which clears the list and sends a Volley GET tagged "search" on the
 * shared request queue. The response is parsed with fastjson into searchResultBeans, the same list
 * instance the adapter displays, and setChanged is called after each change. onDestroy cancels any
 * pending search request, and the clear button is visible only while the query field has text.
 */
package com.alrono.YunGJ.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.activity.homepage.convenient.ActivityCommodityInfo;
import com.alrono.YunGJ.activity.homepage.food.ShopInfo;
import com.alrono.YunGJ.activity.login.LoginSecret;
import com.alrono.YunGJ.adapter.SearchListAdapter;
import com.alrono.YunGJ.bean.SearchResultBean;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.SingleRequestQueue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {
	private ProgressDialog dialog;
	private EditText searchText;
	private ImageButton clear;
	private ImageButton search;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private List<SearchResultBean> searchResultBeans;
	private SearchListAdapter adapter;
	private ListView listView;
	private String zid;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		// Zone id included, URL-encoded, in every search URL.
		zid = getIntent().getStringExtra("zid");
		initView();
		initQueue();
	}

	/**
	 * Must run after initView because it attaches the adapter to listView. The adapter is given
	 * the very list that getData and onItemClick use, so positions in the ListView are indexes
	 * into searchResultBeans.
	 */
	private void initQueue() {
		searchResultBeans = new ArrayList<SearchResultBean>();
		queue = SingleRequestQueue.getRequestQueue(this);
		imageLoader = new ImageLoader(queue, NewsImageCache.getInstance(this));
		adapter = new SearchListAdapter(searchResultBeans, this, imageLoader);
		listView.setAdapter(adapter);
	}

	private void initView() {
		textView = (TextView) findViewById(R.id.search_text_text);
		findViewById(R.id.search_backpage).setOnClickListener(this);
		searchText = (EditText) findViewById(R.id.search_edit);
		searchText.addTextChangedListener(this);
		clear = (ImageButton) findViewById(R.id.search_clear);
		search = (ImageButton) findViewById(R.id.search_search);
		listView = (ListView) findViewById(R.id.search_list);
		listView.setOnItemClickListener(this);
		clear.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_backpage:
			finish();
			break;
		case R.id.search_clear:
			searchText.setText("");
			break;
		case R.id.search_search:
			getData();
			break;
		}

	}

	/**
	 * Each search first empties the result list, on screen too, and hides the no-result text. A
	 * blank or whitespace-only query sends no request.
	 */
	private void getData() {
		searchResultBeans.clear();
		adapter.setChanged();
		textView.setVisibility(View.GONE);
		String s = searchText.getText().toString().trim();
		if (!TextUtils.isEmpty(s)) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("搜索中,请稍等...");
			dialog.show();
			String z = zid;
			try {
				// Both the keyword and zid are sent URL-encoded as UTF-8; the zid field keeps its
				// plain value for the next search.
				s = URLEncoder.encode(s, "utf-8");
				z = URLEncoder.encode(zid, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			// The request URL is SearchPath, then the encoded keyword, then "&&zid=" and the
			// encoded zid.
			String url = LoginSecret.SearchPath + s + "&&zid=" + z;
			StringRequest request = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The progress dialog is dismissed before parsing, so it closes
							// whatever the response holds.
							dialog.dismiss();
							JSONObject jo = JSONObject.parseObject(response);
							// A "result" of false shows the no-result text and stops with the list
							// still empty. A missing "result" key, or true, goes on to read
							// results.
							if (jo.containsKey("result")) {
								if (!jo.getBooleanValue("result")) {
									textView.setVisibility(View.VISIBLE);
									adapter.setChanged();
									return;
								}
							}
							// Each section with a non-empty value gets a header row first: a bean
							// with an empty mid and a fixed title, which onItemClick ignores.
							// Merchants come before goods; an absent or empty section adds neither
							// a header nor rows.
							if (jo.containsKey("merchants")) {
								SearchResultBean bean = new SearchResultBean();
								bean.setMid("");
								bean.setName("搜索到的商铺");
								String merchants = jo.getString("merchants");
								if (!TextUtils.isEmpty(merchants)) {
									searchResultBeans.add(bean);
									List<SearchResultBean> results = JSONArray
											.parseArray(merchants,
													SearchResultBean.class);
									searchResultBeans.addAll(results);
								}
							}
							if (jo.containsKey("goods")) {
								SearchResultBean bean = new SearchResultBean();
								bean.setMid("");
								bean.setName("搜索到的商品");
								String goods = jo.getString("goods");
								if (!TextUtils.isEmpty(goods)) {
									searchResultBeans.add(bean);
									List<SearchResultBean> results = JSONArray
											.parseArray(goods,
													SearchResultBean.class);
									if (!results.isEmpty()) {
										LogMsg.i("========="
												+ results.get(0).getService_id());
									}
									searchResultBeans.addAll(results);
								}
							}
							adapter.setChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
						}
					});
			// The tag lets onDestroy cancel this request through queue.cancelAll.
			request.setTag("search");
			queue.add(request);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Shows the clear button whenever the field holds at least one character, including text the
	 * user typed or cleared.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			clear.setVisibility(View.VISIBLE);
		} else {
			clear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.cancelAll("search");
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Rows with an empty mid are section headers and do nothing when tapped. A row with a goods_id
	 * opens the commodity page; any other row opens the shop page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchResultBean cBean = searchResultBeans.get(position);
		if (!TextUtils.isEmpty(cBean.getMid())) {
			// 判断是否是商品
			if (cBean.getGoods_id() != null) {
				Intent intent = new Intent(SearchActivity.this,
						ActivityCommodityInfo.class);
				Bundle bundle = new Bundle();
				bundle.putString("mid", cBean.getMid());
				bundle.putString("id", cBean.getGoods_id());
				bundle.putString("shopname", cBean.getName());
				// service_id must be a decimal integer string; null or other text makes
				// Integer.parseInt throw NumberFormatException.
				int serId = Integer.parseInt(cBean.getService_id());
				bundle.putInt("serId", serId);
				Log.i("==", "0000" + serId);
				bundle.putString("image", cBean.getImage());
				bundle.putString("oTime", cBean.getOpen_time());
				bundle.putString("cTime", cBean.getClose_time());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent cIntent = new Intent(SearchActivity.this,
						ShopInfo.class);
				cIntent.putExtra("name", cBean.getName());
				cIntent.putExtra("mid", cBean.getMid());
				// Search results always open the shop page with isVegetables set to false.
				cIntent.putExtra("isVegetables", false);
				cIntent.putExtra("oTime", cBean.getOpen_time());
				cIntent.putExtra("cTime", cBean.getClose_time());
				cIntent.putExtra("tradeId", cBean.getTrade_id());
				startActivity(cIntent);
			}
		}
	}
}

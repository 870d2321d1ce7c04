/*
 * Shows the signed-in user's shopping cart as one flat list of shop headers, service-group
 * headers, goods rows and per-group checkout rows. The cart is fetched with a signed GET, and the
 * JSON is flattened into listItems; each goods row records the indexes of its shop and its
 * checkout row. The adapter looks up those indexes to adjust counts, totals and the delivery-fee
 * flag in memory when quantities change. Lowering a quantity from one asks to delete the goods,
 * posts a signed update, then clears and reloads the whole list. The checkout row opens
 * SubmitShoppingcart, and returning or resuming can trigger a reload.
 */
package com.alrono.YunGJ.activity.shoppingcart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.ShoppingcarMerchants;
import com.alrono.YunGJ.bean.ShoppingcartGoods;
import com.alrono.YunGJ.bean.ShoppingcartJiesuan;
import com.alrono.YunGJ.bean.ShoppingcartProcess;
import com.alrono.YunGJ.utils.CipherUtil;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.alrono.YunGJ.utils.StaticData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的购物车
 */
public class ShoppingCartList extends Activity implements OnClickListener {
	private LinearLayout llBackpage;
	private ListView lvSpc;
	/**
	 * True until the first response arrives. That response attaches the adapter; later responses
	 * only notify it.
	 */
	private boolean isRefresh = true;
	/**
	 * Flat list backing the adapter, holding merchants, process headers, goods and checkout rows.
	 * Goods and checkout rows store absolute indexes into it, so it must be cleared and rebuilt as
	 * a whole, never partly edited.
	 */
	private List<ListItems> listItems;
	private PublicMethod publicMethod;
	private SharedPreferences serviceSp;
	private LinearLayout ll_nodata;
	private ImageLoader loader;
	private RequestQueue queue;
	/**
	 * Identity of the goods chosen for deletion, copied from a row's ShopInfo before the confirm
	 * dialog. uploadService and md5 read these fields.
	 */
	private String goodsid, goodmid, serviceid, goodcolor, goodsize;
	private String gd_id;
	private String url;
	private MyAdapter adapter;
	/**
	 * Merchant id of the last checkout started, handed back to the caller when the back button
	 * finishes this activity.
	 */
	private String mid;
	/**
	 * Result code sent back on finish: 10 normally, 12 once onResume has reloaded the cart.
	 */
	private int resultCode = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart_list);

		initView();
		// initView must run first, because jointUrl and netWorkVisit use publicMethod, queue,
		// listItems and the adapter it creates.
		netWorkVisit(jointUrl());
	}

	/**
	 * 初始化所有view
	 */
	private void initView() {
		queue = SingleRequestQueue.getRequestQueue(this);
		publicMethod = PublicMethod.getInstance(this);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		loader = new ImageLoader(queue, NewsImageCache.getInstance(getApplicationContext()));
		// Endpoint for the delete request posted from the confirm dialog.
		url = publicMethod.getEntry() + "/user/updatecart";
		// Maps a service id to a comma-separated string; getView shows the part before the first
		// comma as the group title.
		serviceSp = getSharedPreferences("services", Context.MODE_PRIVATE);
		llBackpage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackpage.setOnClickListener(this);
		listItems = new ArrayList<ListItems>();
		adapter = new MyAdapter();
		lvSpc = (ListView) findViewById(R.id.lv_spc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			// Returns mid, which stays null until a checkout is started, together with the current
			// resultCode, so the caller can tell whether the cart was reloaded.
			Intent intent = new Intent();
			intent.putExtra("mid", mid);
			setResult(resultCode, intent);
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * 网络访问，将StringRequest添加到请求队列里面，返回String类型结果。
	 * 
	 * @param url
	 *            网络访问的url
	 */
	private void netWorkVisit(String url) {
		// Only the part before '?' is logged, so the token and signature in the query do not reach
		// this log line.
		LogMsg.ii("url:" + url.split("\\?")[0]);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				LogMsg.i("respsne:" + response);
				try {
					JSONObject object = new JSONObject(response);
					JSONObject info = object.getJSONObject("info");
					int result = info.getInt("result");
					// info.result of 0 means success; any other code goes to
					// publicMethod.analyResult with the server's message.
					if (result == 0) {
						// A successful response with no "data" key means an empty cart: the list
						// is hidden and the no-data view is shown.
						if (object.has("data")) {
							lvSpc.setVisibility(View.VISIBLE);
							ll_nodata.setVisibility(View.GONE);
							JSONArray array = object.getJSONArray("data");
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject content = array.getJSONObject(i);
								ShoppingcarMerchants sMerchants = null;
								// The merchant is appended before its goods, so its index is
								// size()-1 right after this add.
								if (content.has("merchant")) {
									String json = content.getString("merchant");
									sMerchants = com.alibaba.fastjson.JSONObject.parseObject(json,
											ShoppingcarMerchants.class);
									listItems.add(sMerchants);
								}
								// Index of this shop's header row, stored in every goods and
								// checkout row of the shop so getView can reach the merchant.
								int merIndex = listItems.size() - 1;
								int nums = 0;
								// All "H" goods of a shop are grouped by service_id, each group
								// gets a process header, and the whole "H" section shares one
								// checkout row.
								if (content.has("H")) {
									double money = 0;
									/**
									 * 分开各个相同得服务
									 */
									Map<String, List<ShoppingcartGoods>> mMap = new HashMap<String, List<ShoppingcartGoods>>();
									String json = content.getString("H");
									List<ShoppingcartGoods> list = com.alibaba.fastjson.JSONArray.parseArray(json,
											ShoppingcartGoods.class);
									for (int j = 0; j < list.size(); j++) {
										// Builds service_id → goods list, keeping the server order
										// inside each group. For example, goods with services A,
										// B, A give A=[g1,g3], B=[g2].
										if (!mMap.keySet().contains(list.get(j).getService_id())) {
											ShoppingcartGoods mGoods = list.get(j);
											List<ShoppingcartGoods> listsGoods = new ArrayList<ShoppingcartGoods>();
											listsGoods.add(mGoods);
											mMap.put(list.get(j).getService_id(), listsGoods);
										} else {
											ShoppingcartGoods mGoods = list.get(j);
											List<ShoppingcartGoods> listsGoods = mMap.get(list.get(j).getService_id());
											listsGoods.add(mGoods);
											mMap.put(list.get(j).getService_id(), listsGoods);
										}

									}
									/**
									 * 将相同服务得闪购商品添加到Items中
									 */
									for (Iterator<Map.Entry<String, List<ShoppingcartGoods>>> it = mMap.entrySet()
											.iterator(); it.hasNext();) {
										// Appends a process header and then its goods for each
										// group. Groups come out in HashMap iteration order, not
										// server order.
										Map.Entry<String, List<ShoppingcartGoods>> entry = it.next();
										ShoppingcartProcess process = new ShoppingcartProcess();
										String sId = entry.getKey();
										process.setsId(sId);
										process.setType("H");
										listItems.add(process);
										List<ShoppingcartGoods> listsGoods = mMap.get(sId);
										listItems.addAll(listsGoods);

									}
									// Runs after all groups are added, so listItems.size() is the
									// index the checkout row will get. For example, shop at 0,
									// header A at 1, goods at 2 and 3, header B at 4, goods at 5:
									// size is 6, and the checkout row lands at 6.
									for (int j = 0; j < list.size(); j++) {
										list.get(j).setPosition(listItems.size());
										list.get(j).setIndex(merIndex);
										money += Double.parseDouble(list.get(j).getPrice()) * Double.parseDouble(list.get(j).getNums());
										nums += Integer.parseInt(list.get(j).getNums());
									}

									// The delivery fee is added only when the shop charges one and
									// the goods total is under its free-delivery limit. For
									// example, goods 30, fee 5, limit 50 gives a total of 35 and
									// isAdd true.
									boolean hasFee = Double.parseDouble(sMerchants.getExpress_money()) > 0;
									boolean belowLimit = Double.parseDouble(sMerchants.getOrder_money()) > money;
									// Non-short-circuit &, so both flags have already been
									// computed and nothing is skipped.
									if (hasFee & belowLimit) {
										money += Double.parseDouble(sMerchants.getExpress_money());
										sMerchants.setAdd(true);
									}
									ShoppingcartJiesuan sJiesuan = new ShoppingcartJiesuan();
									sJiesuan.setList(list);
									LogMsg.i("+++++++money" + money);
									// Rounds the total to two decimals through formatNumber00,
									// which is then parsed back to a double.
									money = Double.parseDouble(publicMethod.formatNumber00(money, null));
									sJiesuan.setTotalmoney(money);
									sJiesuan.setMerposition(merIndex);
									sJiesuan.setProcess("H");
									// The "H" checkout row takes the service id of the first goods
									// only, although it may cover several services.
									sJiesuan.setsId(list.get(0).getService_id());
									sJiesuan.setNums(nums);
									listItems.add(sJiesuan);
								}
								// "S" is an object keyed by service id. Unlike "H", each service
								// gets its own header, goods and checkout row, and the delivery
								// fee is not checked.
								if (content.has("S")) {
									Float money = 0f;
									int nums1 = 0;
									JSONObject objectS = content.getJSONObject("S");
									Iterator<String> iterator = objectS.keys();
									while (iterator.hasNext()) {
										ShoppingcartProcess process = new ShoppingcartProcess();
										String sId = iterator.next();
										process.setsId(sId);
										process.setType("S");
										listItems.add(process);
										String json = objectS.getString(sId);
										List<ShoppingcartGoods> list = com.alibaba.fastjson.JSONArray.parseArray(json,
												ShoppingcartGoods.class);
										listItems.addAll(list);
										for (int j = 0; j < list.size(); j++) {
											// As in the "H" branch, size() here equals the index
											// of the checkout row added after this loop, because
											// the goods were appended just before it.
											list.get(j).setPosition(listItems.size());
											list.get(j).setIndex(merIndex);
											money += Float.parseFloat(list.get(j).getPrice()) * Float.parseFloat(list.get(j).getNums());
											nums1 += Integer.parseInt(list.get(j).getNums());
										}
										ShoppingcartJiesuan sJiesuan = new ShoppingcartJiesuan();
										sJiesuan.setList(list);
										LogMsg.i("+++++++money" + money);
										sJiesuan.setTotalmoney(money);
										sJiesuan.setProcess("S");
										sJiesuan.setsId(sId);
										sJiesuan.setMerposition(merIndex);
										sJiesuan.setNums(nums1);
										listItems.add(sJiesuan);
										// Counters are reset so the next service's checkout row
										// starts from zero. The "S" totals are summed in float and
										// not rounded.
										money = 0f;
										nums1 = 0;
									}

								}
							}

						} else {
							lvSpc.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.VISIBLE);
						}
						// The first response attaches the adapter; later responses, arriving after
						// listItems has been cleared and refilled, only refresh it.
						if (isRefresh) {
							isRefresh = false;
							lvSpc.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						publicMethod.analyResult(result + "", info.getString("msg"), ShoppingCartList.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		queue.add(stringRequest);
	}

	/**
	 * Builds the signed cart URL. Timestamp is in seconds; the signature is
	 * CipherUtil.generatePassword over the packed parameter list plus the secret, lowercased.
	 */
	public String jointUrl() {
		long longTime = System.currentTimeMillis() / 1000;
		List<String> list = new ArrayList<String>();
		list.add("channel=" + "YOUR_CHANNEL_ID");
		list.add("token=" + publicMethod.getToken());
		list.add("app_ver=" + StaticData.appVer);
		list.add("timestamp=" + longTime);
		list.add("uid" + "=" + publicMethod.getUserId());
		// The signed list and the query string must carry the same values, longTime included,
		// which is computed once above for both.
		String password = CipherUtil.generatePassword(publicMethod.packageStringToUrl(list) + "YOUR_SIGN_SECRET")
				.trim().toLowerCase();
		return publicMethod.getEntry() + "/user/allmycart?channel=" + "YOUR_CHANNEL_ID" + "&token="
				+ publicMethod.getToken() + "&app_ver=" + StaticData.appVer + "&timestamp=" + longTime + "&sig="
				+ password + "&uid=" + publicMethod.getUserId();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads when the child returns request code 88 with result 10. A plain & is used, so
		// both comparisons are always evaluated.
		if (requestCode == 88 & resultCode == 10) {
			netWorkVisit(jointUrl());
		}
	}

	/**
	 * 删除商品提示对话框
	 */
	private void setDelDialog() {
		// Shown only when a quantity of one is lowered. Confirming deletes the goods held in the
		// goods* fields through the update endpoint.
		AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartList.this);
		builder.setTitle("请问:").setMessage("是否要删除本商品!");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The body is built when this runs, so it uses the goods fields set by the last
				// subtract click.
				upSeviceNetWork(url);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * POSTs the delete body with a 20-second timeout. On result "0" the list is emptied at once
	 * and fetched again; other results and errors leave the list as it was.
	 */
	private void upSeviceNetWork(String url) {
		LogMsg.sc("上传url==" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, uploadService(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogMsg.sc("response" + response);
						try {
							JSONObject json = response.getJSONObject("info");
							String result = json.getString("result");
							// Clearing and notifying before the reload drops the stored row
							// indexes together, so no stale positions are drawn in between.
							if (result.equals("0")) {
								listItems.clear();
								adapter.notifyDataSetChanged();
								netWorkVisit(jointUrl());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * 上传所需json串
	 */
	public JSONObject uploadService() {
		// The body's timestamp must match the one passed to md5, so it is taken once here.
		long longTime = System.currentTimeMillis() / 1000;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("channel", "YOUR_CHANNEL_ID");
			jsonObject.put("token", publicMethod.getToken());
			jsonObject.put("app_ver", StaticData.appVer);
			jsonObject.put("mid", goodmid);
			jsonObject.put("goods_id", goodsid);
			jsonObject.put("service_id", serviceid);
			// Colour and size are sent joined by a comma. For example, "red" and "L" become
			// "red,L"; null fields become "null".
			jsonObject.put("shuxing", goodcolor + "," + goodsize);
			jsonObject.put("content", "");
			jsonObject.put("timestamp", longTime);
			// md5 returns the digest untrimmed of case, so it is lowercased here, matching
			// jointUrl's signature.
			jsonObject.put("sig", md5(longTime).toLowerCase());
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the body is null, and the request is still queued with it.
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * 生成上传所需的签名
	 */
	public String md5(long longTime) {
		// The signature list holds the same nine values as the body, with content empty, in the
		// order that packageStringToUrl receives them.
		List<String> list = new ArrayList<String>();
		list.add("channel=" + "YOUR_CHANNEL_ID");
		list.add("token=" + publicMethod.getToken());
		list.add("app_ver=" + StaticData.appVer);
		list.add("mid=" + goodmid);
		list.add("content=");
		list.add("service_id=" + serviceid);
		list.add("goods_id=" + goodsid);
		list.add("shuxing=" + goodcolor + "," + goodsize);
		list.add("timestamp=" + longTime);
		String password = CipherUtil.generatePassword(publicMethod.packageStringToUrl(list) + "YOUR_SIGN_SECRET")
				.trim();
		return password;
	}

	/**
	 * ListView适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * View types 0 to 3. The casts in getView treat them as merchant header, service header,
		 * goods row and checkout row.
		 */
		private final int TYPE1 = 0;
		private final int TYPE2 = 1;
		private final int TYPE3 = 2;
		private final int TYPE4 = 3;

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// Any value other than 0, 1 or 2 falls to TYPE4, so checkout rows and unknown items
			// share the last layout.
			int viewType = listItems.get(position).getItemViewType();
			if (TYPE1 == viewType) {
				return TYPE1;
			} else if (TYPE2 == viewType) {
				return TYPE2;
			} else if (TYPE3 == viewType) {
				return TYPE3;
			} else {
				return TYPE4;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each case inflates its layout only when convertView is null; otherwise it reuses the
			// holder in the tag. getViewTypeCount must stay 4, so a recycled view always matches
			// its type.
			int viewType = getItemViewType(position);
			ViewHolder1 holder1;
			final ViewHolder2 holder2;
			ViewHolder3 holder3;
			switch (viewType) {
			case TYPE1:
				ViewHolder mHolder;
				if (convertView == null) {
					mHolder = new ViewHolder();
					convertView = LayoutInflater.from(ShoppingCartList.this)
							.inflate(R.layout.item_shoppingcart_name, null);
					mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				ShoppingcarMerchants sMerchants = (ShoppingcarMerchants) listItems.get(position);
				mHolder.tvName.setText(sMerchants.getName());
				break;
			case TYPE2:
				if (convertView == null) {
					holder1 = new ViewHolder1();
					convertView = LayoutInflater.from(ShoppingCartList.this)
							.inflate(R.layout.item_shoppingcart_type, null);
					holder1.tvType = (TextView) convertView.findViewById(R.id.tv_type);
					holder1.llProcess = (LinearLayout) convertView.findViewById(R.id.ll_process);
					convertView.setTag(holder1);
				} else {
					holder1 = (ViewHolder1) convertView.getTag();
				}
				ShoppingcartProcess sProcess = (ShoppingcartProcess) listItems.get(position);
				// A missing service id gives "", which splits to one empty element, so the title
				// is blank instead of failing.
				String[] split = serviceSp.getString(sProcess.getsId(), "").split(",");
				holder1.tvType.setText(split[0]);
				break;
			case TYPE3:
				if (convertView == null) {
					holder2 = new ViewHolder2();
					convertView = LayoutInflater.from(ShoppingCartList.this).inflate(R.layout.item_shopping_cart_content,
							null);
					holder2.llAdd = (LinearLayout) convertView.findViewById(R.id.ll_add);
					holder2.llSubtract = (LinearLayout) convertView.findViewById(R.id.ll_subtract);
					holder2.tvGoodsnum = (TextView) convertView.findViewById(R.id.tv_goodsnum);
					holder2.tvGoodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
					holder2.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
					holder2.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
					holder2.tvshuxing = (TextView) convertView.findViewById(R.id.tv_shuxing);
					holder2.tvXiaoji = (TextView) convertView.findViewById(R.id.tv_xiaoji);
					convertView.setTag(holder2);
				} else {
					holder2 = (ViewHolder2) convertView.getTag();
				}
				/**
				 * 获取商品对象
				 */
				final ShoppingcartGoods sGoods = (ShoppingcartGoods) listItems.get(position);
				/**
				 * 获取结算对象
				 */
				final ShoppingcartJiesuan sGoodsJiesuan = (ShoppingcartJiesuan) listItems.get(sGoods.getPosition());
				/**
				 * 获取商铺对象
				 */
				final ShoppingcarMerchants sMerchant = (ShoppingcarMerchants) listItems.get(sGoods.getIndex());
				// Snapshot of this row's identity, set on both buttons so the subtract handler can
				// read it from the clicked view's tag.
				final ShopInfo shopInfo = new ShopInfo();
				shopInfo.sgoodmid = sMerchant.getMid();
				shopInfo.sgoodsid = sGoods.getGoods_id();
				shopInfo.sserviceid = sGoods.getService_id();
				shopInfo.sgoodcolor = sGoods.getColor();
				shopInfo.sgoodsize = sGoods.getSize();
				shopInfo.sgoodnum = sGoods.getNums();
				holder2.llSubtract.setTag(shopInfo);
				holder2.llAdd.setTag(shopInfo);
				String image = sGoods.getImage();
				// Overwritten below with the real count; the click handlers read the count from
				// this TextView when clicked.
				holder2.tvGoodsnum.setText("0");
				holder2.llAdd.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Add raises the count shown, the goods' nums and the checkout row's
						// count, and adds one unit price to the row total.
						String strNum = holder2.tvGoodsnum.getText().toString();
						sGoodsJiesuan.setNums(sGoodsJiesuan.getNums() + 1);
						int num = Integer.parseInt(strNum);
						num++;
						holder2.tvGoodsnum.setText(num + "");
						sGoods.setNums(num + "");
						// The new total is rounded to cents, as on loading. For example, 12.5 + 3.2
						// = 15.7.
						double gongji = Double.parseDouble(publicMethod.formatNumber00(sGoodsJiesuan.getTotalmoney()
								+ Double.parseDouble(sGoods.getPrice()), null));
						holder2.tvXiaoji.setText("小计：" + (Float.parseFloat(sGoods.getPrice()) * num) + "元");
						// If the fee was included, it is tried off. For example, total 48 with fee
						// 5 plus price 10 gives 58; 58−5=53 reaches limit 50, so the fee is
						// dropped and the total becomes 53.
						if (sMerchant.isAdd()) {
							double totalmoeny = gongji - Double.parseDouble(sMerchant.getExpress_money());
							if (totalmoeny >= Double.parseDouble(sMerchant.getOrder_money())) {
								sMerchant.setAdd(false);
								gongji = totalmoeny;
							}
						}
						sGoodsJiesuan.setTotalmoney(gongji);
						notifyDataSetChanged();
					}

				});
				/**
				 * 减一
				 */
				holder2.llSubtract.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// At zero nothing happens. At one it offers deletion instead of going to
						// zero. Above one it lowers the count and the total by one unit price.
						String strNum = holder2.tvGoodsnum.getText().toString();
						int num = Integer.parseInt(strNum);
						if (num > 0) {
							if (num == 1) {
								// The tag holds the ShopInfo set for this row, so the delete
								// targets the goods drawn here.
								ShopInfo info = (ShopInfo) v.getTag();
								goodsid = info.sgoodsid;
								goodmid = info.sgoodmid;
								goodcolor = info.sgoodcolor;
								goodsize = info.sgoodsize;
								serviceid = info.sserviceid;
								setDelDialog();
							} else {
								num--;
								sGoodsJiesuan.setNums(sGoodsJiesuan.getNums() - 1);
								holder2.tvGoodsnum.setText(num + "");
								sGoods.setNums(num + "");
								double gongji = Double.parseDouble(publicMethod.formatNumber00(
										sGoodsJiesuan.getTotalmoney() - Double.parseDouble(sGoods.getPrice()), null));
								holder2.tvXiaoji.setText("小计：" + (Double.parseDouble(sGoods.getPrice()) * num) + "元");
								// After lowering, the fee comes back only if the shop charges one
								// and the goods fell under the limit. For example, 53−10=43 < 50
								// gives 48 and isAdd true.
								if (!sMerchant.isAdd() & Double.parseDouble(sMerchant.getExpress_money()) > 0) {
									if (gongji < Double.parseDouble(sMerchant.getOrder_money())) {
										sMerchant.setAdd(true);
										gongji += Double.parseDouble(sMerchant.getExpress_money());
									}
								} 
								sGoodsJiesuan.setTotalmoney(gongji);
								notifyDataSetChanged();
							}
						}
					}
				});
				if (sGoods.getColor() != null) {
					LogMsg.ii("sGoods.getColor()==" + sGoods.getColor());
					holder2.tvshuxing.setText("属性:" + sGoods.getColor());
				}
				holder2.tvGoodsname.setText(sGoods.getName());
				holder2.tvPrice.setText(sGoods.getPrice() + "/" + sGoods.getSku());
				// Subtotal is price times count, in float, shown without rounding.
				holder2.tvGoodsnum.setText(sGoods.getNums());
				holder2.tvXiaoji.setText("小计：" + Float.parseFloat(sGoods.getPrice()) * Integer.parseInt(sGoods.getNums())
						+ "元");
				// An image is loaded only for a non-empty name; otherwise a recycled ImageView
				// keeps its old image.
				if (image != null && !"".equals(image)) {
					String imageUrl = publicMethod.getImageUrl(publicMethod.getFileUrl(), "", image, "1");
					Glide.with(ShoppingCartList.this).load(imageUrl).into(holder2.ivGoods);
				}
				break;
			case TYPE4:
				if (convertView == null) {
					holder3 = new ViewHolder3();
					convertView = LayoutInflater.from(ShoppingCartList.this).inflate(
							R.layout.item_shopping_cart_jiesuan, null);
					holder3.tvToalmoney = (TextView) convertView.findViewById(R.id.tv_totalmoney);
					holder3.tvTishi = (TextView) convertView.findViewById(R.id.tv_tishi);
					holder3.tvSubmit = (TextView) convertView.findViewById(R.id.tv_submit);
					convertView.setTag(holder3);
				} else {
					holder3 = (ViewHolder3) convertView.getTag();
				}
				final ShoppingcartJiesuan sJiesuan = (ShoppingcartJiesuan) listItems.get(position);
				// merposition was set while parsing, so this row reaches the merchant of its own
				// shop.
				final ShoppingcarMerchants sJiesuanMerchant = (ShoppingcarMerchants) listItems.get(sJiesuan.getMerposition());

				holder3.tvSubmit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Checkout opens only with a positive count; otherwise a toast is shown.
						if (sJiesuan.getNums() > 0) {
							mid = sJiesuanMerchant.getMid();
							Intent intent = new Intent(ShoppingCartList.this, SubmitShoppingcart.class);
							intent.putExtra("content", (Serializable) sJiesuan.getList());
							intent.putExtra("merchant", sJiesuanMerchant);
							intent.putExtra("totalMoney", sJiesuan.getTotalmoney());
							intent.putExtra("sId", sJiesuan.getsId());
							intent.putExtra("nums", sJiesuan.getNums());
							// The extra's key is the string "true" or "false" from isAdd, with the
							// delivery fee as its value, so the receiver finds the fee under the
							// key matching the flag.
							intent.putExtra(sJiesuanMerchant.isAdd() + "", Float.parseFloat(sJiesuanMerchant.getExpress_money()));
							startActivity(intent);
						}else{
							publicMethod.toast("商品数量不能为0！");
						}
					}
				});
				holder3.tvTishi.setText("");
				// The hint is cleared first, so a recycled row shows the fee notice only while
				// this shop's fee is included.
				if (sJiesuanMerchant.isAdd()) {
					holder3.tvTishi.setText("配送费" + sJiesuanMerchant.getExpress_money() + "元,满" + sJiesuanMerchant.getOrder_money()
							+ "元免配送费");
				}
				holder3.tvToalmoney.setText("总计：" + sJiesuan.getTotalmoney() + "元");
				break;
			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
		}

		class ViewHolder1 {
			TextView tvType;
			LinearLayout llProcess;
		}

		class ViewHolder2 {
			TextView tvGoodsname, tvPrice, tvGoodsnum, tvshuxing, tvXiaoji;
			LinearLayout llAdd, llSubtract;
			ImageView ivGoods;
		}

		class ViewHolder3 {
			TextView tvToalmoney, tvTishi, tvSubmit;
		}

	}

	/**
	 * Per-row copy of the goods identity used when a deletion is confirmed.
	 */
	private class ShopInfo {
		public String sgoodsize;
		public String sgoodcolor;
		public String sgoodmid;
		public String sgoodsid;
		public String sgoodnum;
		public String sserviceid;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A one-shot flag set elsewhere: it is cleared here, the cart is emptied and refetched,
		// and resultCode becomes 12.
		if (StaticData.spcart) {
			StaticData.spcart = false;
			listItems.clear();
			adapter.notifyDataSetChanged();
			netWorkVisit(jointUrl());
			// Reported by the back button, so the caller can tell the cart was refreshed while
			// open.
			resultCode = 12;
		}

	}

}

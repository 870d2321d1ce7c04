/*
 * Shows a paged, pull-to-refresh list of complaints or repair reports for the current property,
 * chosen by the "type" extra of the host activity. onCreateView wires the views, then
 * getComplaintData signs and sends a request for page 1. The success listener parses the JSON
 * "data" array and appends it to list2, which backs the adapter. Pull-down (onRefresh) and an
 * EventBus MessageEvent both restart from page 1, while reaching the bottom or tapping the footer
 * row (onLoadMore) fetches the next page. Tapping a row opens ComplaintInfo with that record's id
 * and the same type.
 */
package com.alrono.YunGJ.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.custom.CustomProgressDialog;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.adapter.RepairsAndComplaintAdapter;
import com.alrono.YunGJ.bean.ComplaintAndRepairsLsit;
import com.alrono.YunGJ.receiver.MessageEvent;
import com.alrono.YunGJ.utils.CipherUtil;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.alrono.YunGJ.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业报修及投诉碎片
 * */
public class ComplaintFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener,AdapterView.OnItemClickListener{

	/**
	 * Sent in the URL and also signed as "channel=...", so both uses must carry the same value.
	 */
	private static final String CHANNEL = "YOUR_CHANNEL_ID";// 渠道号
	/**
	 * Appended to the joined parameter string before hashing; it is used only for the signature
	 * and is not put in the URL.
	 */
	private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";// 签名密钥

	private View view;
	private RequestQueue queue;// 请求队列
	private CustomProgressDialog proDialog;// 等待框
	private PublicMethod publicMethod;// 公共方法类
	private LinearLayout llNoData;// 没有数据显示
	private TextView tvNoData;// 没有数据显示
	private XListView lv_complaint;//投诉
	
	/**
	 * list holds only the page just parsed; list2 accumulates every page shown and is what row
	 * positions index into.
	 */
	private List<ComplaintAndRepairsLsit> list,list2;
	private RepairsAndComplaintAdapter adapter ;//适配器
	private String type;//报修 投诉 tag标识
	private String pEntry;  
	private String curZid;  //zid
	
	//默认开始页数
	private int curPage = 1;
	/**
	 * Sent as "nums" and signed as well, so the page size is part of the signature.
	 */
	private String num = "15";//每页显示多少条数据
	
	private boolean isRefresh = false;//listview刷新
	private boolean isFirstLoad = true; //判断第一次加载
	/**
	 * Offset for the XListView header row, which takes adapter position 0, so row position 1 maps
	 * to list2 index 0.
	 */
	private int headerCount = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so each view lifetime holds one
		// subscription; EventBus rejects a second register of the same subscriber.
		EventBus.getDefault().register(this);
		view = inflater.inflate(R.layout.fragment_complaint_list, null);
		initComponent();// 初始化组件
		getComplaintData(curPage);
		
		return view;
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		
		this.queue = SingleRequestQueue.getRequestQueue(getActivity());
		this.proDialog = CustomProgressDialog.createDialog(getActivity());
		this.publicMethod = PublicMethod.getInstance(getActivity());
		
		this.llNoData = (LinearLayout) view.findViewById(R.id.ll_nodata);
		tvNoData = (TextView) view.findViewById(R.id.tv_nodata);
		
		lv_complaint = (XListView) view.findViewById(R.id.lv_complaint);
		lv_complaint.setOnItemClickListener(this);//item 点击事件
		lv_complaint.setXListViewListener(this);//刷新 加载
		view.findViewById(R.id.tv_complaint).setOnClickListener(this);
		
		
		// The zid saved under "curZid" selects which property's records are listed; an empty
		// string is sent if none was saved.
		SharedPreferences spMyProperty = getActivity().getSharedPreferences(
				"mypropertis", Activity.MODE_PRIVATE);
		curZid = spMyProperty.getString("curZid", "");
		// The host activity must supply "type"; "0" means complaints and any other value is
		// treated as repair reports, here and in onClick.
		type = getActivity().getIntent().getStringExtra("type");
		
		if (type.equals("0")) {
			tvNoData.setText("暂无投诉");
		} else {
			tvNoData.setText("暂无报修");
		}
		list2 = new ArrayList<ComplaintAndRepairsLsit>();
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		onRefresh();//下拉刷新
	}
	
	
	/**
	 * 投诉/报修列表
	 * */
	private void getComplaintData(int page){
		
		List<String> sigList = new ArrayList<String>();
		// Unix time in seconds, both signed and sent.
		String timestamp = System.currentTimeMillis() / 1000 + "";
		
		sigList.add("channel=" + CHANNEL);
		sigList.add("timestamp=" + timestamp);
		sigList.add("app_ver=" + StaticData.appVer);
		sigList.add("type=" + type);
		sigList.add("page=" + page);
		sigList.add("zid=" + curZid);
		sigList.add("nums=" + num);
		sigList.add("token=" + publicMethod.getToken());
		
		LogMsg.i("sig = " + publicMethod.packageStringToUrl(sigList));
		// The signature covers channel, timestamp, app_ver, type, page, zid, nums and token, and
		// the URL below carries the same eight values, so adding or changing a parameter means
		// changing both lists.
		String sig = CipherUtil.generatePassword((publicMethod
				.packageStringToUrl(sigList) + SECURITY_KEY).trim());
		
		String url = publicMethod.getEntry()
				+ "/property/advicelist?channel=" + CHANNEL
				+ "&sig=" + sig.toLowerCase() + "&page=" + page + "&nums=" + num
				+ "&type=" + type + "&token=" + publicMethod.getToken() + "&zid="
				+ curZid + "&app_ver=" + StaticData.appVer + "&timestamp="
				+ timestamp;
		url = url.trim(); // 如果有回车键之类的，
		LogMsg.ii("投诉url = " + url);
		System.out.println("=======投诉/报修列表："+url);
		if (publicMethod.checkNetwork()) {
			proDialog.show();
			// 定向到string类型
			StringRequest request = new StringRequest(
					publicMethod.encodeUrl(url),
					createMyReqSuccessListener(), createMyReqErrorListener());
			queue.add(request);
		} else {
			Toast.makeText(getActivity(), "网络未连接，请检查网络", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * 创建请求成功监听器
	 */
	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("投诉列表response = " + response);
				// Dismissed before parsing, so a malformed body still removes the dialog.
				proDialog.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					JSONObject jsonObject_info = jsonObject.getJSONObject("info");
					int result = jsonObject_info.getInt("result");
					if (result == 0) {// 成功
						// A successful response without "data" switches the screen to the
						// empty-state view; one with it switches back to the list.
						if(jsonObject.has("data")){
							lv_complaint.setVisibility(View.VISIBLE);
							llNoData.setVisibility(View.GONE);
							list = JSONArray.parseArray(jsonObject.getString("data"), ComplaintAndRepairsLsit.class);
							//listView刷新时清空旧数据
							if (isRefresh) {
								list2.clear();
								isRefresh = false;
							}
							list2.addAll(list);
							// The adapter is built once from list2; later pages only append to
							// list2 and notify.
							if (isFirstLoad) {
								adapter = new RepairsAndComplaintAdapter(getActivity(), list2, publicMethod);
								lv_complaint.setAdapter(adapter);
								isFirstLoad = false;
							}else {
								adapter.notifyDataSetChanged();
							}
						}else {
							lv_complaint.setVisibility(View.GONE);
							llNoData.setVisibility(View.VISIBLE);
						}
					
					}else{
						// Non-zero result codes and the server message are handed to analyResult.
						publicMethod.analyResult(result+"", jsonObject_info.getString("msg"), getActivity());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
			}
		};
	}
	
	/**
	 * 创建请求错误监听器
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				proDialog.dismiss();
				publicMethod.toastError(error);
			}
			
		};
	}
	
	/**
	 * 停止listview刷新和加载
	 */
	private void onLoad(){
		// Called right after the request is queued, so the header and footer indicators stop
		// before the response arrives, and the refresh time reads "刚刚".
		lv_complaint.stopRefresh();
		lv_complaint.stopLoadMore();
		lv_complaint.setRefreshTime("刚刚");
	}
	
	/**
	 * listview下拉刷新
	 * */
	@Override
	public void onRefresh() {
		isRefresh = true;
		// Emptying and notifying now clears the visible rows at once, before page 1 comes back.
		list2.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		curPage = 1;
		getComplaintData(curPage);
		onLoad();
	}

	/**
	 * listview触摸到底部
	 * */
	@Override
	public void onLoadMore() {
		// No upper bound is checked; the page number rises with each call.
		curPage++;
		getComplaintData(curPage);
		onLoad();
	}
	
	/**
	 *按钮事件
	 * */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_complaint:
			Intent intent = new Intent(getActivity(), Complaint.class);
			if (type.equals("0")) {//投诉
				intent.putExtra("type", "0");
			} else {//报修
				intent.putExtra("type", "1");
			}
			// Opens the form for a new complaint (type "0") or repair report (type "1") with
			// request code 1.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position minus headerCount gives the list2 index, and the test reduces to position <=
		// list2.size(). With 15 rows, position 15 opens list2[14], while position 16, the footer
		// row, loads the next page.
		if ((position-headerCount+1) <= list2.size()) {
			Intent intent = new Intent(getActivity(),ComplaintInfo.class);
			intent.putExtra("id", list2.get(position-headerCount).getId());
			intent.putExtra("type", type);
			startActivity(intent);
		} else {
			onLoadMore();
		}
		
	}

	
	
}

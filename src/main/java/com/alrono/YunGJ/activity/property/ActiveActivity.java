/*
 * Fetches the owner-event list for the current zid from the server and shows it in a list, where
 * tapping a row opens NotificationDetail. onCreate wires the back button and row clicks, then
 * prepares the shared PublicMethod and request queue and starts the fetch. getOwnerEvents signs
 * the query and queues a GET. The success listener parses the reply into activeBeans and builds
 * the adapter from that same list. The click handler reads activeBeans by row position, so rows
 * map one-to-one onto beans.
 */
package com.alrono.YunGJ.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.custom.MyListView;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.adapter.ActiveAdapter;
import com.alrono.YunGJ.bean.ActiveBean;
import com.alrono.YunGJ.utils.CipherUtil;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.alrono.YunGJ.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveActivity extends Activity {
	private LinearLayout ll_backpage;
	private RequestQueue queue;
	private MyListView mListView;
	private PublicMethod publicMethod;
	/**
	 * Null until the first successful reply that carries "data"; replaced wholesale on each such
	 * reply.
	 */
	protected List<ActiveBean> activeBeans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
		ll_backpage=(LinearLayout) findViewById(R.id.ll_backpage);
		ll_backpage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView=(MyListView) findViewById(R.id.mlv_active);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position indexes activeBeans directly, which holds because the adapter
				// is built from this exact list.
				Intent intent=new Intent(ActiveActivity.this,NotificationDetail.class);
				intent.putExtra("name", activeBeans.get(position).getName());
				intent.putExtra("title", activeBeans.get(position).getTitle());
				intent.putExtra("content", activeBeans.get(position).getContent());
				startActivity(intent);
			}});
		// Both must exist before getOwnerEvents, which reads token, zid and entry from
		// publicMethod and adds the request to queue.
		publicMethod=new PublicMethod(this);
		queue = SingleRequestQueue.getRequestQueue(this);
		getOwnerEvents();

	}
	private void getOwnerEvents() {
		//二次加密要穿过去的参数
		List<String> sigList = new ArrayList<String>();
		List<String> urlList = new ArrayList<String>();
		// One seconds-based value goes into both the signed string and the URL, so the server can
		// rebuild the same signature.
		String timeStamp = System.currentTimeMillis() / 1000 + "";
		//拼接二次加密的数据
		sigList.add("channel=" + "YOUR_CHANNEL_ID");
		sigList.add("token=" + publicMethod.getToken());
		sigList.add("app_ver=" + StaticData.appVer);
		sigList.add("timestamp=" + timeStamp);
		sigList.add("zid=" + publicMethod.getZid());

		// The signed string is the five pairs joined by packageStringToUrl in this order, with the
		// secret appended, trimmed and hashed by CipherUtil.generatePassword; the URL carries the
		// hash in lower case.
		String sig = CipherUtil.generatePassword((publicMethod.packageStringToUrl(sigList) + "YOUR_SIG_SECRET").trim());
		LogMsg.i("sig = " + sig); //这个是生成的二次加密的字符串
		//拼接要打过去的参数，然后跟URL一起打过去
		urlList.add("&token="+publicMethod.getToken());
		urlList.add("&app_ver=" + StaticData.appVer);
		urlList.add("&timestamp="+timeStamp);
		urlList.add("&sig="+sig.toLowerCase());
		urlList.add("&zid="+publicMethod.getZid());

		// Channel is the first query parameter, and each urlList entry starts with "&", so they
		// chain after it, e.g. "...ownerevent?channel=...&token=...&app_ver=...".
		String url = publicMethod.getEntry() + "/ownercommittee/ownerevent" +"?channel=" + "YOUR_CHANNEL_ID";
		url = (url + publicMethod.packageStringToUrl(urlList)).trim();
		LogMsg.i("物业成员"+url);
		
		StringRequest request = new StringRequest(url,
				createMyReqSuccessListener(), createMyReqErrorListener());
		queue.add(request);
	}
	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					JSONObject infoObject= jsonObject.getJSONObject("info");
					String result=infoObject.getString("result");
					// Only result "0" counts as success; any other code goes with the server
					// message to analyResult. A success without "data" leaves the list and adapter
					// unchanged.
					if ("0".equals(result)) {
						if (jsonObject.has("data")) {
							// The adapter and the click handler share this one list reference.
							activeBeans=com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("data"), ActiveBean.class);
							ActiveAdapter  adapter=new ActiveAdapter(activeBeans,ActiveActivity.this);
							mListView.setAdapter(adapter);
						}
					}else {
						publicMethod.analyResult(result, infoObject.getString("msg"), ActiveActivity.this);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	private Response.ErrorListener createMyReqErrorListener() {
		return null;
	}
}

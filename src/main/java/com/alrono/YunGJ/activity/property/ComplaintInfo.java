/*
 * Shows the detail of a single complaint or repair report whose id arrives in the "id" extra.
 * onCreate builds the views, prepares the full-screen photo popup and then requests the record.
 * The success listener fills the text fields and status, and loads each comma-separated image name
 * into a thumbnail. Tapping a thumbnail rebuilds the popup's ViewFlipper from the same list and
 * shows it, and onTouch turns horizontal swipes on the flipper into previous/next pages.
 */
package com.alrono.YunGJ.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.custom.CustomProgressDialog;
import com.alrono.YunGJ.R;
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

public class ComplaintInfo extends Activity implements View.OnClickListener,
	View.OnTouchListener{

	private static final String CHANNEL = "YOUR_CHANNEL_ID";// 渠道号
	private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";// 签名密钥

	/**
	 * Read from the "p_entry" preference in initComponent and used as the base of the detail URL,
	 * so it must be set before getComplaintData runs.
	 */
	private String pEntry;// 物业服务器地址
	private RequestQueue queue;// 请求队列
	private CustomProgressDialog proDialog;// 等待框
	private PublicMethod publicMethod;// 公共方法类
	/**
	 * Used by both the thumbnails and the full-size views, on the shared request queue with
	 * NewsImageCache.
	 */
	private ImageLoader imageLoader;// volley异步加载图片类

	private LinearLayout ll_backpage, ll_images;

	private TextView tv_mylocation, tv_address, tv_content, tv_date, tv_title;
	private String advice_id;
	private LinearLayout ll_reply;

	private TextView tv_reply;
	private TextView tv_time;
	private TextView tvState;
	private TextView tvType;
	private String type;
	private PopupWindow popupWindow;
	private ViewFlipper vfIcons;
	/**
	 * X position of the last ACTION_DOWN on the flipper, compared against ACTION_UP in onTouch.
	 */
	private float startx;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_info);
		
		// Order matters: queue, imageLoader, pEntry and advice_id come from initComponent and
		// popupWindow from photoPopupWindow, and the request and its thumbnail click listeners use
		// all of them.
		initComponent();
		photoPopupWindow();//相册适配器
		getComplaintData();
	}
	
	/**
	 * 初始化组件
	 * */
	private void initComponent() {
		
		this.queue = SingleRequestQueue.getRequestQueue(this);//请求队列
		this.imageLoader = new ImageLoader(queue,
				NewsImageCache.getInstance(getApplicationContext()));//图片
		this.publicMethod = PublicMethod.getInstance(this);//公共类
		this.proDialog = CustomProgressDialog.createDialog(this);//等待框
		
		this.ll_backpage = (LinearLayout) findViewById(R.id.ll_backpage);
		this.ll_images = (LinearLayout) findViewById(R.id.ll_images);
		this.ll_backpage.setOnClickListener(this);
		
		this.tv_mylocation = (TextView) findViewById(R.id.tv_mylocation);
		this.tv_address = (TextView) findViewById(R.id.tv_address);
		this.tv_content = (TextView) findViewById(R.id.tv_content);
		this.tv_date = (TextView) findViewById(R.id.tv_date);
		this.tv_title = (TextView) findViewById(R.id.tv_title);
		this.tvType = (TextView) findViewById(R.id.tv_type);
		this.tvState = (TextView) findViewById(R.id.tv_state);

		this.ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		this.tv_reply = (TextView) findViewById(R.id.tv_reply);
		this.tv_time = (TextView) findViewById(R.id.tv_time);

		Intent intent = getIntent();
		this.advice_id = intent.getStringExtra("id");
		this.type = intent.getStringExtra("type");
		// Only "1" switches the title and type label to repair; any other value keeps the layout's
		// own text.
		if ("1".equals(type)) {
			this.tv_title.setText("报修详情");
			this.tvType.setText("报修");
		}
		this.tv_mylocation.setText(publicMethod.getAddress());

		SharedPreferences spMyProperty = getSharedPreferences("mypropertis",
				MODE_PRIVATE);

		this.pEntry = spMyProperty.getString("p_entry", "");
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 投诉/报修详情
	 * */
	private void getComplaintData(){
		
		List<String> sigList = new ArrayList<String>();
		String timestamp = System.currentTimeMillis() / 1000 + "";
		
		sigList.add("channel=" + CHANNEL);
		sigList.add("timestamp=" + timestamp);
		sigList.add("app_ver=" + StaticData.appVer);
		sigList.add("advice_id=" + advice_id);
		sigList.add("token=" + publicMethod.getToken());
		
		LogMsg.i("sig = " + publicMethod.packageStringToUrl(sigList));
		// Signed parameters are channel, timestamp, app_ver, advice_id and token, the same values
		// the URL below carries; the key is only hashed, not sent.
		String sig = CipherUtil.generatePassword((publicMethod
				.packageStringToUrl(sigList) + SECURITY_KEY).trim());
		
		String url = pEntry
				+ "/property/adviceinfo?channel=" + CHANNEL
				+ "&sig=" + sig.toLowerCase()
				+ "&token=" + publicMethod.getToken() + "&advice_id="
				+ advice_id + "&app_ver=" + StaticData.appVer + "&timestamp="
				+ timestamp;
		url = url.trim(); // 如果有回车键之类的，
		System.out.println("=========投诉/报修详情url="+url);
		if (publicMethod.checkNetwork()) {
			proDialog.show();
			// 定向到string类型
			StringRequest request = new StringRequest(
					publicMethod.encodeUrl(url),
					createMyReqSuccessListener(), createMyReqErrorListener());
			queue.add(request);
		} else {
			Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT)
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
				LogMsg.i("response: " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject infoObject = jsonObject.getJSONObject("info");
					int result = infoObject.getInt("result");
					if (result == 0) {// 成功
						if (jsonObject.has("data")) {
							JSONObject dataObject = jsonObject
									.getJSONObject("data");
							tv_content.setText(dataObject.getString("content"));
							tv_date.setText(publicMethod.formatDate1000(
									dataObject.getString("create_time"),
									"yyyy-MM-dd HH:mm"));
							
							final String imageurl = dataObject.getString("image");
							// A non-empty reply shows the reply block with its time; the "已受理" set
							// here is then replaced by the state mapping below.
							if (!"".equals(dataObject.getString("reply_content"))) {
								ll_reply.setVisibility(View.VISIBLE);
								tv_reply.setText(dataObject
										.getString("reply_content"));
								tv_time.setText(publicMethod.formatDate1000(
										dataObject.getString("reply_time"),
										"yyyy-MM-dd HH:mm"));
								tvState.setText("已受理");
							}
							// Maps state "0" to 未受理, "1" to 已受理 and any other value to 已完成.
							String state = dataObject.getString("state");
							if ("0".equals(state)) {
								tvState.setText("未受理");
							} else if("1".equals(state)){
								tvState.setText("已受理");
							}else {
								tvState.setText("已完成");
							}
							// Skips an empty value and a lone comma.
							if (imageurl != null && !"".equals(imageurl) && !",".equals(imageurl)) {
								// "a.jpg,b.jpg" gives two names; trailing empty entries are
								// dropped by split, but an empty middle one ("a,,b") is kept.
								String[] strArr = imageurl.split(",");
								for (int i = 0; i < strArr.length; i++) {
									String url = publicMethod.getImageUrl(
											publicMethod.getFileUrl(), "",
											strArr[i], "1");
									// Relies on ll_images already holding at least as many
									// NetworkImageView children as there are names; getChildAt
									// returns null past the last child.
									NetworkImageView iv = (NetworkImageView) ll_images.getChildAt(i);
									iv.setImageUrl(url, imageLoader);
									iv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Every thumbnail passes the full list, so the popup
											// is rebuilt from the first image whichever thumbnail
											// is tapped; it is anchored below the back bar shifted
											// up by 50dp.
											seePhoto(imageurl);
											popupWindow.showAsDropDown(ll_backpage, 0, publicMethod.Dp2Px(-50));
										}
									});
								}
							}
						}
						// hide() leaves the dialog attached; onDestroy dismisses it.
						proDialog.hide();
					} else {
						proDialog.hide();
						publicMethod.analyResult(result + "",
								infoObject.getString("msg"), ComplaintInfo.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					proDialog.hide();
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
				proDialog.hide();
				publicMethod.toastError(error);
			}
		};
	}
	
	/**
	 * 相册适配器 PopupWindow
	 */
	private void photoPopupWindow() {
		// The flipper in this layout holds the full-size images; the focusable flag lets the popup
		// take key and touch input while showing.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_shops_list, null);
		this.vfIcons = (ViewFlipper) view.findViewById(R.id.vf_icons);
		// 手势监听
		this.vfIcons.setOnTouchListener(this);
		this.popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A transparent background for the full-screen focusable popup.
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Starts the flipper empty; seePhoto fills it on each thumbnail tap.
		this.vfIcons.removeAllViews();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.startx = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Compares release and press X: pressing at 300 and releasing at 120 moves left and
			// shows the next image; equal X changes nothing.
			if(event.getX() > this.startx){
				// previous page
				this.vfIcons.setInAnimation(this,R.anim.in_leftright);
				this.vfIcons.setOutAnimation(this,R.anim.out_leftright);
				this.vfIcons.showPrevious();
			} else if(event.getX() < this.startx){
				// next page
				this.vfIcons.setInAnimation(this,R.anim.in_rightleft);
				this.vfIcons.setOutAnimation(this,R.anim.out_rightleft);
				this.vfIcons.showNext();
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the gesture on the flipper; returning false from ACTION_DOWN
		// would keep ACTION_UP from arriving.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a shown dialog from outliving the activity's window.
		this.proDialog.dismiss();
		this.vfIcons.removeAllViews();
	}
	
	/**
	 * 显示相册的视图
	 * */
	private void seePhoto(String images_url){
		
		// Clears earlier images so repeated taps don't stack duplicates.
		vfIcons.removeAllViews();
		String[] strArr = images_url.split(",");
		int position_count = strArr.length;
		for (int i = 0; i < position_count; i++) {
			NetworkImageView iv = new NetworkImageView(ComplaintInfo.this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Empty names still get a blank view added, so the flipper's order follows the name
			// list; the "2" argument differs from the "1" used for thumbnails.
			if (strArr[i] != null && !"".equals(strArr[i])) {
				String url = publicMethod.getImageUrl(
						publicMethod.getFileUrl(), "",
						strArr[i], "2");
				iv.setImageUrl(url, imageLoader);
			}
			vfIcons.addView(iv);
		}
	}

}

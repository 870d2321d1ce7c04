/*
 * Lists a merchant's comments and shows one comment's pictures in a swipeable popup. onCreateView
 * builds a signed evaluate/list URL for page 1 and the intent's mid, then fetches it. On success
 * it appends the parsed CommentBeans and installs a new CommentListAdapter. The adapter gets
 * handler; a message 0 carrying a comment index makes the handler fill the popup's ViewFlipper
 * with that comment's images and show it. The fragment is the flipper's touch listener, turning
 * horizontal swipes into previous or next.
 */
package com.alrono.YunGJ.activity.comfragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.custom.CustomProgressDialog;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.adapter.CommentListAdapter;
import com.alrono.YunGJ.bean.CommentBean;
import com.alrono.YunGJ.utils.CipherUtil;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.alrono.YunGJ.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationFragment extends Fragment implements View.OnTouchListener {

	private View view;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private XListView lvComment;
	private CommentListAdapter adapter;
	private List<CommentBean> commentBeans;

	private CustomProgressDialog proDialog;
	private String mid;
	private ImageView llImage;
	private PopupWindow popupWindow;
	private ViewFlipper vfIcons;
	/**
	 * Index into commentBeans of the comment whose pictures are shown; seePhoto reads it.
	 */
	private int position;
	private PublicMethod publicMethod;
	/**
	 * X of the last ACTION_DOWN on the flipper, compared with the ACTION_UP x to pick the swipe
	 * direction.
	 */
	private float startx;
	/**
	 * Page number sent as the page parameter, starting at 1.
	 */
	private int page = 1;

	private boolean isRefresh = true;
	private boolean isNetWork = true;

	/**
	 * The popup is full-screen and focusable, with a transparent background; on older platform
	 * versions a PopupWindow without a background does not close on outside touch or back.
	 */
	private void photoPopupWindow() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_shops_list, null);

		vfIcons = (ViewFlipper) v.findViewById(R.id.vf_icons);
		// Touches on the flipper go to this fragment's onTouch.
		vfIcons.setOnTouchListener(this);
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Message 0 comes through the handler given to CommentListAdapter, with arg1 as the comment's
	 * index in commentBeans. The flipper is emptied first so images from an earlier comment do not
	 * pile up. The popup is shown 50dp above the bottom of llImage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				vfIcons.removeAllViews();

				position = msg.arg1;
				// position must be set before seePhoto, which reads it to pick the comment.
				seePhoto();
				popupWindow.showAsDropDown(llImage, 0,
						publicMethod.Dp2Px(-50.0F));
				break;

			default:
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// commentBeans is created before the request is queued, and the popup is built before this
		// method returns. Volley delivers responses on the main thread after that, so both exist
		// when the listener or handler runs.
		view = inflater.inflate(R.layout.fragment_evaluation, null);

		queue = SingleRequestQueue.getRequestQueue(getActivity());
		proDialog = CustomProgressDialog.createDialog(getActivity());
		publicMethod = PublicMethod.getInstance(getActivity());
		imageLoader = new ImageLoader(queue, NewsImageCache
				.getInstance(getActivity().getApplicationContext()));

		mid = getActivity().getIntent().getStringExtra("mid");
		llImage = (ImageView) view.findViewById(R.id.ll);
		lvComment = (XListView) view.findViewById(R.id.lv_comment);

		commentBeans = new ArrayList<CommentBean>();
		netWorkVisit(getEvaData());

		photoPopupWindow();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog is only hidden by the request callbacks; dismissing here keeps it from
		// outliving the view.
		proDialog.dismiss();
	}

	/**
	 * Signs channel, mid, page, nums (fixed at 8), app_ver and timestamp as joined by
	 * packageStringToUrl, with the key appended and the whole string trimmed. A second list holds
	 * the same values, each prefixed with '&', plus the lowercased sig, and its packed form
	 * follows the channel item in the URL.
	 */
	private String getEvaData() {
		List<String> paramsList = new ArrayList<String>();
		List<String> stringList = new ArrayList<String>();

		// One seconds timestamp is used for both the signature and the query, so the two always
		// agree.
		String timeStamp = System.currentTimeMillis() / 1000 + "";

		String channel = "channel=" + "YOUR_CHANNEL_ID";
		String shopId = "mid=" + mid;

		String pageNum = "page=" + page;
		String nums = "nums=" + 8;
		String ver = "app_ver=" + StaticData.appVer;
		String time = "timestamp=" + timeStamp;

		paramsList.add(channel);
		paramsList.add(shopId);
		paramsList.add(pageNum);
		paramsList.add(nums);
		paramsList.add(ver);
		paramsList.add(time);

		String paramsString = publicMethod.packageStringToUrl(paramsList);
		LogMsg.i("sig = " + paramsString);

		String sig = CipherUtil.generatePassword((paramsString
				+ "YOUR_PRIVATE_KEY").trim());

		String shopId1 = "&mid=" + mid;

		String pageNum1 = "&page=" + page;
		String nums1 = "&nums=" + 8;
		String ver1 = "&app_ver=" + StaticData.appVer;
		String time1 = "&timestamp=" + timeStamp;
		String sig1 = "&sig=" + sig.toLowerCase();

		stringList.add(shopId1);
		stringList.add(pageNum1);
		stringList.add(nums1);
		stringList.add(ver1);
		stringList.add(time1);
		stringList.add(sig1);

		String m = "evaluate/list?";

		String baseUrl = publicMethod.getEntry() + "/" + m
				+ channel;
		String url = baseUrl + publicMethod.packageStringToUrl(stringList);
		return url.trim();
	}

	/**
	 * Each success with result 0 and a data field appends the new items and sets a fresh adapter
	 * over the whole list, so the list shows every item loaded so far. A non-zero result or a
	 * missing data field leaves the list as it was.
	 */
	private void netWorkVisit(String url) {
		proDialog.show();

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						proDialog.hide();

						LogMsg.i("response" + response);

						try {
							JSONObject objectJSONObject = new JSONObject(
									response);
							JSONObject infoObject = objectJSONObject
									.getJSONObject("info");
							int result = infoObject.getInt("result");
							if (result == 0) {
								if (objectJSONObject.has("data")) {
									List<CommentBean> list = JSONArray
											.parseArray(objectJSONObject
													.getString("data"),
													CommentBean.class);

									commentBeans.addAll(list);
									adapter = new CommentListAdapter(
											commentBeans, getActivity(),
											imageLoader, queue, publicMethod
													.getFileUrl(), handler,publicMethod);

									lvComment.setAdapter(adapter);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						proDialog.hide();

					}
				});
		// Each attempt waits up to 20000 ms, with Volley's default retry count and backoff.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(stringRequest);
	}

	private void seePhoto() {
		// Adds one NetworkImageView per entry of the chosen comment's image array. Null or empty
		// entries still get a view with no URL, so flipper positions match array indexes. For
		// example, ["a","","c"] gives three views with the middle one blank.
		String[] imageUrl = commentBeans.get(position).getImage();
		
		int length = imageUrl.length;
		LogMsg.i("iamgurllength:" + length);
		for (int index = 0; index < length; index++) {
			NetworkImageView imageView = new NetworkImageView(getActivity());

			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LogMsg.i("iamgurl:" + index + ":" + imageUrl[index]);
			if (imageUrl[index] != null && !"".equals(imageUrl[index])) {
				String imagurl = publicMethod.getImageUrl(
						publicMethod.getFileUrl(), "", imageUrl[index], "2");
				LogMsg.i("imagurl----:" + imagurl);
				imageView.setImageUrl(imagurl, imageLoader);
			}
			vfIcons.addView(imageView);
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for every event, so the flipper consumes all touches. For example, down at
		// x=100 and up at x=300 shows the previous image, and an up at the same x as the down
		// changes nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startx = event.getX();

			break;
		case MotionEvent.ACTION_UP:
			// swipe to the right shows the previous image
			if (event.getX() > startx) {
				vfIcons.setInAnimation(getActivity(), R.anim.in_leftright);
				vfIcons.setOutAnimation(getActivity(), R.anim.out_leftright);
				vfIcons.showPrevious();
			}
			// swipe to the left shows the next image
			else if (event.getX() < startx) {
				vfIcons.setInAnimation(getActivity(), R.anim.in_rightleft);
				vfIcons.setOutAnimation(getActivity(), R.anim.out_rightleft);
				vfIcons.showNext();
			}
			break;
		}
		return true;
	}
}

/*
 * Shows the detail of one goods item. On view creation it reads the item, merchant and service ids
 * from the host activity's intent extras, then requests the goods-detail endpoint through the
 * shared Volley queue. From the response it fills the intro text and appends one image view per
 * picture. getUrl and getSig build the query and its signature from the same fields, so
 * initComponent must run before getData. A progress dialog is shown from the request until a
 * listener runs.
 */
package com.alrono.YunGJ.activity.comfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.custom.CustomProgressDialog;
import com.custom.ResizeableImageView;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.bean.GoodInfo;
import com.alrono.YunGJ.utils.CipherUtil;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.alrono.YunGJ.utils.StaticData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends Fragment {
	private View view;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private CustomProgressDialog dialog;
	private List<NetworkImageView> ivList;
	private LinearLayout ll_info;
	private TextView tv_intro;
	private String id;
	private GoodInfo goodInfo;
	private PublicMethod publicMethod;
	private int serId;
	private String mid;
	private String shopname;
	private String image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_detail, null);
		initComponent();
		getData();
		return view;
	}

	/**
	 * Sets up helpers and reads the intent extras; the id, serId and mid read here feed both the
	 * URL and its signature.
	 */
	private void initComponent() {
		ivList = new ArrayList<NetworkImageView>();

		queue = SingleRequestQueue.getRequestQueue(getActivity());

		imageLoader = new ImageLoader(queue, NewsImageCache
				.getInstance(getActivity().getApplicationContext()));

		publicMethod = PublicMethod.getInstance(getActivity());

		dialog = CustomProgressDialog.createDialog(getActivity());

		ll_info = (LinearLayout) view.findViewById(R.id.ll_image);

		tv_intro = (TextView) view.findViewById(R.id.tv_intro);

		Bundle extras = getActivity().getIntent().getExtras();
		id = extras.getString("id");

		// A missing serId extra becomes 0, so the request then carries service_id=0.
		serId = extras.getInt("serId", 0);
		mid = extras.getString("mid");
		Log.i("==", "----serId" + serId + "  mid==" + mid);
		shopname = extras.getString("shopname");
		image = extras.getString("image");
	}

	/**
	 * Sends one GET for the detail. An info.result of 0 maps the data object to GoodInfo; any
	 * other code goes to analyResult with the server's msg.
	 */
	public void getData() {
		dialog.show();

		StringRequest stringRequest = new StringRequest(getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogMsg.i("商品详情response = " + response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject infoObject = jsonObject
									.getJSONObject("info");

							int result = infoObject.getInt("result");
							if (result == 0) {
								goodInfo = com.alibaba.fastjson.JSONObject.parseObject(
										jsonObject.getString("data"),
										GoodInfo.class);

								// id is replaced by the server's value, so any later getUrl or
								// getSig call signs and sends that id.
								id = goodInfo.getId();
								tv_intro.setText(goodInfo.getIntro());
								getVpDataNew(goodInfo.getSinfo());

							} else {
								publicMethod.analyResult(result + "",
										infoObject.getString("msg"),
										getActivity());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success, a non-zero result or a caught JSONException, so
						// the dialog closes in each of those cases.
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}
				});
		queue.add(stringRequest);
	}

	/**
	 * Treats sinfo as a JSON array of image names, e.g. ["a.jpg","b.jpg"] adds two views to
	 * ll_info in array order; an empty string or text that does not parse as an array adds none.
	 */
	private void getVpDataNew(String sinfo) {
		if ("".equals(sinfo) || sinfo == null) {
			return;
		}

		try {
			JSONArray arrayBanner = new JSONArray(sinfo);

			for (int i = 0; i < arrayBanner.length(); i++) {
				String image = arrayBanner.getString(i);
				String url = publicMethod.getImageUrl(
						publicMethod.getFileUrl(), "", image, "");
				System.out.println("================url=" + url);
				ResizeableImageView iv = new ResizeableImageView(getActivity());
				// The default background stays visible until Picasso finishes loading into the
				// view.
				iv.setBackgroundResource(R.drawable.icon_default_bg4);
				Picasso.with(getContext()).load(url).into(iv);
				ll_info.addView(iv);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	public String getUrl() {
		String m = "merchant/goodsdetail?";
		String channel = "channel=" + "YOUR_CHANNEL_ID";
		String ver = "&app_ver=" + StaticData.appVer;

		long timestamp = System.currentTimeMillis() / 1000;

		String urlString = publicMethod.getEntry() + "/" + m
				+ channel + ver + "&service_id=" + serId + "&mid=" + mid
				+ "&id=" + id + "&timestamp=" + timestamp + "&sig="
				+ getSig(timestamp).toLowerCase();
		LogMsg.i("urlString:" + urlString);

		System.out.println("=================" + urlString);

		return urlString;
	}

	/**
	 * Signs the six values the URL carries, listed as channel, app_ver, id, mid, service_id,
	 * timestamp. Whatever string packageStringToUrl makes from this list, plus the trimmed key, is
	 * passed to generatePassword; getUrl lowercases the result.
	 */
	public String getSig(long timestamp) {
		List<String> packageSigParam = new ArrayList<String>();

		String channel = "channel=" + "YOUR_CHANNEL_ID";
		String ver = "app_ver=" + StaticData.appVer;
		String ids = "id=" + id;
		String mids = "mid=" + mid;
		String serIds = "service_id=" + serId;
		String times = "timestamp=" + timestamp;

		packageSigParam.add(channel);
		packageSigParam.add(ver);
		packageSigParam.add(ids);
		packageSigParam.add(mids);
		packageSigParam.add(serIds);
		packageSigParam.add(times);
		String packageSig = publicMethod.packageStringToUrl(packageSigParam);
		return CipherUtil.generatePassword(packageSig
				+ "YOUR_PRIVATE_KEY".trim());
	}
}

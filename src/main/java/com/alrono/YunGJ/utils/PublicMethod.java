/*
 * Gives screens one shared helper, built on the application context. It reads login and zone state
 * from two SharedPreferences files, builds server and image URLs from StaticData.entry, and
 * formats dates, money and pixel sizes. Nothing is cached: every getter rereads preferences, so a
 * value a login writes shows up on the next call.
 */
package com.alrono.YunGJ.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 公共方法类: user state, server addresses, messages and formats.
 */
public class PublicMethod {
	private static PublicMethod instance;
	private Context context;

	public PublicMethod(Context context) {
		// Keeping the application context, not the caller's, lets the singleton outlive any
		// activity passed to the first getInstance call.
		this.context = context.getApplicationContext();
	}

	public static synchronized PublicMethod getInstance(Context context) {
		// The first caller builds the one instance, and the context arguments of later calls are
		// ignored.
		if (instance == null) {
			instance = new PublicMethod(context);
		}
		return instance;
	}

	/** The preferences a login writes: token, uid, city_id and regist. */
	private SharedPreferences userSp() {
		return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	private SharedPreferences propertySp() {
		return context.getSharedPreferences("mypropertis", Context.MODE_PRIVATE);
	}

	/** 是否登录 */
	public boolean isLoad() {
		// A missing token reads as the empty default, so only a stored non-empty token counts as
		// logged in.
		return !"".equals(getToken());
	}

	/** 是否已注册认证 */
	public boolean isRegiset() {
		return userSp().getBoolean("regist", false);
	}

	public String getToken() {
		return userSp().getString("token", "");
	}

	public String getUserId() {
		return userSp().getString("uid", "");
	}

	public String getCityId() {
		return userSp().getString("city_id", "");
	}

	public String getZid() {
		return propertySp().getString("curZid", "");
	}

	public String getAddress() {
		return propertySp().getString("curZaddress", "");
	}

	public String getEntry() {
		return StaticData.entry;
	}

	/** Where the server serves images. */
	public String getFileUrl() {
		return getEntry() + "/files";
	}

	/**
	 * The image's URL, or "" when there is no image key. The stand-in serves one size, so
	 * sizeFlag only names the size wanted.
	 */
	public String getImageUrl(String fileUrl, String folder, String imageKey, String sizeFlag) {
		if (imageKey == null || "".equals(imageKey)) {
			return "";
		}
		// No separator goes between folder and key, so folder must end in a slash: "goods/" and
		// "a.jpg" give <fileUrl>/goods/a.jpg.
		return fileUrl + "/" + folder + imageKey;
	}

	/** The items joined in list order. */
	public String packageStringToUrl(List<String> list) {
		StringBuilder sb = new StringBuilder();
		// No separator is added between items, and an empty list gives an empty string.
		for (String s : list) {
			sb.append(s);
		}
		return sb.toString();
	}

	/** The URL with its non-ASCII characters percent-encoded as UTF-8. */
	public String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// ASCII passes through unchanged, including spaces, & and ?; only other characters are
			// encoded, e.g. 果 becomes %E6%9E%9C.
			if (c < 128) {
				sb.append(c);
			} else {
				try {
					sb.append(URLEncoder.encode(String.valueOf(c), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public RetryPolicy setTimeout(int ms) {
		// Only the initial timeout changes. The caller must still attach the policy to a request.
		return new DefaultRetryPolicy(ms, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

	public boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the result is null, which counts as offline.
		return info != null && info.isConnected();
	}

	public void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void toastError(VolleyError error) {
		toast("网络异常，请稍后重试！");
	}

	/** A non-zero server result: shows its message. */
	public void analyResult(String result, String msg, Context context) {
		LogMsg.i("result = " + result + " , msg = " + msg);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Unix seconds as text in the pattern. */
	public String formatDate1000(String seconds, String pattern) {
		// Seconds are scaled to milliseconds, e.g. "60" becomes 60000. The device's default time
		// zone applies, and non-numeric text throws NumberFormatException.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
	}

	/** Whichever of the two is non-null, as "0.00" text. */
	public String formatNumber00(Double number, String text) {
		// The number wins when both are given: 3.5 gives "3.50", and with a null number the text
		// "2" gives "2.00". If both are null, NullPointerException is thrown.
		double d = number != null ? number : Double.parseDouble(text);
		return new DecimalFormat("0.00").format(d);
	}

	/** 特价时间段 */
	public String getTjtime(String start, String end) {
		return formatDate1000(start, "MM-dd HH:mm") + "至" + formatDate1000(end, "MM-dd HH:mm");
	}

	public int Dp2Px(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23.
		return (int) (dp * scale + 0.5f);
	}
}

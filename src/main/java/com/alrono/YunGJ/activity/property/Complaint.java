package com.alrono.YunGJ.activity.property;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.custom.CustomProgressDialog;
import com.alrono.YunGJ.R;
import com.alrono.YunGJ.utils.Base64;
import com.alrono.YunGJ.utils.CipherUtil;
import com.alrono.YunGJ.utils.LogMsg;
import com.alrono.YunGJ.utils.NewsImageCache;
import com.alrono.YunGJ.utils.PublicMethod;
import com.alrono.YunGJ.utils.SingleRequestQueue;
import com.alrono.YunGJ.utils.StaticData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉
 *
 */
public class Complaint extends Activity implements View.OnClickListener, DialogInterface.OnClickListener {
	private LinearLayout llBackPage;
	private EditText etComplain;
	private Button btnSubmit;
	/**
	 * Read from the intent: "1" relabels the page as a repair request, and the success toasts
	 * treat "0" as a complaint and any other value as a repair.
	 */
	private String type;
	private CustomProgressDialog dialog;
	private TextView tvAddress,tvTitle;
	/**
	 * strComplain is set only when submit is tapped; getJsonObject reads it afterwards.
	 */
	private String strComplain,zAddress,curZid;
	private RequestQueue mQueue;
	private ProgressDialog pDialog;
	private PublicMethod publicMethod;
	/**
	 * Base URL from the "p_entry" preference; both the text post and each image post are sent
	 * under it.
	 */
	private String pEntry;
	private File picsFile;
	private ImageView iv1,iv2,iv3;
	/**
	 * The slot (1 to 3) of the image view last tapped, and 0 while none has been tapped. It names
	 * the slot the next picture fills.
	 */
	private int curPic=0;
	/**
	 * The highest slot that holds a picture, and 0 while none does. Slots fill in order, so the
	 * upload loop runs from 1 to picCount, and the upload numbered picCount closes the page.
	 */
	private int picCount=0;
	private AlertDialog.Builder bUpImgSelector;
	private AlertDialog adUpImgSelector;
	/**
	 * Item order matches the which values handled in onClick(DialogInterface): 0 starts the
	 * camera, 1 the gallery.
	 */
	private String[] names={"拍照上传","本地上传"};
	private String fileUrl;
	/**
	 * Sent and signed as "genre"; no code here changes it.
	 */
	private String typeWhich="环境";
	private String imgName="complain";
	//防止重复提交
	private boolean isSubmit=true;
	//防止相互覆盖
	private long timeStamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);

		initComponent();
	}
	private void initComponent() {
		publicMethod = PublicMethod.getInstance(this);
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		
		etComplain = (EditText) findViewById(R.id.et_complain);
		
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		tvAddress=(TextView) findViewById(R.id.tv_mylocation);
		
		tvTitle=(TextView) findViewById(R.id.tv_title);
		
		//保证数据变化
		timeStamp=System.currentTimeMillis()/1000;
		// The folder StaticData.filePath/complainPic is created up front, because the camera
		// writes complain<slot>.jpg into it.
		fileUrl=StaticData.filePath+File.separator+imgName+"Pic";
		picsFile=new File(fileUrl);
		if (!picsFile.exists()) {
			picsFile.mkdirs();
		}
		SharedPreferences spMyProperty = getSharedPreferences("mypropertis", MODE_PRIVATE);
		zAddress = spMyProperty.getString("curZaddress", "");
		curZid = spMyProperty.getString("curZid", "");
		pEntry = spMyProperty.getString("p_entry", "");
		LogMsg.i("zAddress = "+zAddress);
		tvAddress.setText(zAddress); 
		
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在上传中，请稍后...");
		// Not cancelable, so it stays up until an image-upload listener dismisses it.
		pDialog.setCancelable(false);

		iv1=(ImageView) findViewById(R.id.iv1);
		iv2=(ImageView) findViewById(R.id.iv2);
		iv3=(ImageView) findViewById(R.id.iv3);

		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);

		//区分投诉还是报修的标识
		type = getIntent().getStringExtra("type");
		//标识区分
		if ("1".equals(type)) {
			//报修标识
			etComplain.setHint("请描述报修内容");
			tvTitle.setText("报修");
		}
		
		bUpImgSelector=new AlertDialog.Builder(this);
		
		bUpImgSelector.setTitle("请选择上传图片方式");
		bUpImgSelector.setItems(names,this);
		adUpImgSelector=bUpImgSelector.create();
		
		dialog = CustomProgressDialog.createDialog(this);

		mQueue=SingleRequestQueue.getRequestQueue(this);
	}
	
	/**
	 * 投诉网络请求
	 */
	private void netWorkVisit(String url,JSONObject jsonObject){
		// The progress dialog is dismissed at the end of both the reply path and the error path.
		dialog.show();
		JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogMsg.i("-------response:"+response);
				//解析返回的情况
				try {
					JSONObject infObject=response.getJSONObject("info");
					String result=infObject.getString("result");
					if ("0".equals(result)) {
						// "data" is the new advice id; each photo upload is tied to it, so photos
						// can only go up after this post succeeds.
						String advice_id=response.getString("data");
						//此时用户拍照了，调用上传图片的接口
						if (picCount>0) {
							upAllPic(advice_id);
						}else{
							//根据type标识 显示对应的信息提示
							if ("0".equals(type)) {
								publicMethod.toast("投诉成功！");
							}else{
								publicMethod.toast("报修成功！");
							}
							// Result code 10 is what the caller sees on success, on this path and
							// after the last photo upload.
							setResult(10);
							finish();
						}
					}else{
						isSubmit=true;
						publicMethod.analyResult(result, infObject.getString("msg"), Complaint.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isSubmit=true;
				}
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A transport failure re-enables the submit button, as a refused or unreadable
				// reply does.
				isSubmit=true;
				dialog.dismiss();
			}
		});
		mQueue.add(request);
	}
	/**
	 * 生成投诉/报修请求的参数
	 */
	private JSONObject getJsonObject() {
		// A fresh seconds value, separate from the timeStamp field that names cache keys; it is
		// used in both the signature and the body.
		long timeStamp = System.currentTimeMillis() / 1000;

		//签名所需的参数
		List<String> sigList = new ArrayList<String>();
		//添加外层的参数
		sigList.add("channel=" + "YOUR_CHANNEL_ID");
		sigList.add("token=" + publicMethod.getToken());
		sigList.add("zid=" + curZid);
		sigList.add("app_ver=" + StaticData.appVer);
		sigList.add("timestamp=" + timeStamp);
		sigList.add("type=" + type); //0投诉 1 报修
		sigList.add("genre="+typeWhich);//二级分类
		sigList.add("content=" + strComplain); 

		// The signature covers the eight values in the listed order plus the secret. The body
		// repeats them with the hash in lower case, and null is returned if any put throws.
		String sig = CipherUtil.generatePassword((publicMethod.packageStringToUrl(sigList) + "YOUR_SIG_SECRET").trim());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("channel", "YOUR_CHANNEL_ID");
			jsonObject.put("token", publicMethod.getToken());
			jsonObject.put("zid", curZid);
			jsonObject.put("app_ver", StaticData.appVer);
			jsonObject.put("timestamp", timeStamp);
			jsonObject.put("type", type); //0投诉 1 报修
			jsonObject.put("genre",typeWhich);//二级分类
			jsonObject.put("content", strComplain);
			jsonObject.put("sig", sig.toLowerCase()); //二次加密后的字符串 
			LogMsg.ii("jsonobjeuct:" + jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null; 	
		}	
		return jsonObject;
	}

	/**
	 * 上传全部照片
	 * @param advice_id 投诉id，需要与图片一一配对
	 */
	private void upAllPic(String advice_id){
		NewsImageCache imageCache=NewsImageCache.getInstance(getApplicationContext());
		// Slots 1 through picCount are tried in turn, and a slot with no cached bitmap is skipped.
		// Each pass first waits 500 ms, so with three photos the loop takes about 1.5 s.
		for (int i = 1; i <= picCount; i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Bitmap tempbitmap = imageCache.getBitmap(timeStamp+"comPic"+i+".jpg");
			if (tempbitmap != null) {
				try {
					postData(tempbitmap,  advice_id, i);
					// postData has already compressed and Base64-encoded the bitmap by this point,
					// so the bitmap is recycled once it returns.
					tempbitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
	}

	/**
	 * 图片上传
	 * @param bitmap 要上传的图片
	 * @param advice_id 投诉id
	 * @param num 表示上传的第几张
	 * @throws Exception
	 */
	private void postData(Bitmap bitmap,String advice_id, final int num) throws Exception {
		StringBuffer sb=null;
		//先把bitmap给压出来
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 into memory. Base64 output is ASCII, so casting each byte to a char
		// gives the text unchanged.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			//加密后的byte数组
			byte[] encode = Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT);
			sb = new StringBuffer(encode.length);
			//强制转换，得到结果
			for(int i=0;i<encode.length;i++){
				sb.append((char)encode[i]);
			}
			LogMsg.i(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Seconds value shared by the signature and the user-agent header of this one upload.
		final long timestamp = System.currentTimeMillis()/1000;
		Map<String, String> map = new HashMap<String, String>();
		//此处只要保持唯一性即可
		String imageName = Base64.encode("user"+publicMethod.getUserId()+System.currentTimeMillis()/1000+"_"+num+".jpg", "utf-8");
		map.put("channel", "YOUR_CHANNEL_ID");
		map.put("token", publicMethod.getToken());
		map.put("app_ver", StaticData.appVer);
		map.put("advice_id", advice_id);
		map.put("image_name", imageName);
		map.put("upimage", sb.toString()); 
		//新增的参数
		map.put("timestamp", timestamp+"");
		//签名需要的参数
		List<String> sigList = new ArrayList<String>();
		//对这些参数做一次有序的拼接，然后进行二次加密
		sigList.add("channel="+"YOUR_CHANNEL_ID");
		sigList.add("token="+publicMethod.getToken());
		sigList.add("app_ver="+StaticData.appVer);
		sigList.add("image_name="+imageName);
		sigList.add("advice_id="+advice_id);
		sigList.add("timestamp="+timestamp);
		// The signature covers channel, token, app_ver, image_name, advice_id and timestamp; the
		// image data itself is not part of it.
		map.put("sig", CipherUtil.generatePassword((publicMethod.packageStringToUrl(sigList)+"YOUR_SIG_SECRET").trim()).toLowerCase());

		//将要POST的数据现将Map转化为String，然后再转化为JSONObject，可以向服务器提交了
		String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(map);
		JSONObject jsonObject = null;
		try {
			//封装json数据
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no network, nothing is sent and no dialog is shown, so the page stays open.
		if (publicMethod.checkNetwork()) {
			pDialog.setMessage("正在上传第"+num+"张图片。。。");
			pDialog.show();
			LogMsg.i("上传图片url = "+publicMethod.getEntry()+"/property/adviceimage");
			LogMsg.i("图片上传参数："+jsonObject);
			//直接利用Volley提供的JsonObjectRequest，创建一个请求队列，JsonObjectRequest内部会自己把Json转换为Map中封装
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,pEntry + "/property/adviceimage",
					jsonObject,createMyJsonReqSuccessListener(num),createMyJsonReqErrorListener()) {
				@Override 
				public Map<String, String> getHeaders() throws AuthFailureError { 
					Map<String, String> headers = new HashMap<String, String>();
					// The header value is app version, channel and the same timestamp, joined by
					// "|".
					headers.put("user-agent", StaticData.appVer+"|"+"YOUR_CHANNEL_ID"+"|"+timestamp);
					return headers; 
				} 
			};
			//设置连接超时的时间,否则设置连接超时会无效
			request.setRetryPolicy(publicMethod.setTimeout(20*1000));
			mQueue.add(request);
		}
	}
	/**
	 * 图片上传成功监听
	 */
	private Response.Listener<JSONObject> createMyJsonReqSuccessListener(final int num) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				pDialog.dismiss();
				LogMsg.i("上传图片response = "+response);
				//解析返回的情况
				try {
					// "info" is read as a string and then parsed again as an object.
					String info=response.getString("info");
					JSONObject infoObject=new JSONObject(info);
					String result=infoObject.getString("result");
					if ("0".equals(result)) {
						//上传成功后的提示
						LogMsg.i("num = "+num+" , picCount = "+picCount);
						// Only the upload numbered picCount closes the page. It does so as soon as
						// it succeeds, whether or not earlier uploads have answered.
						if (num==picCount) {
							LogMsg.i("num == picCount上传成功");
							publicMethod.toast("上传成功");
							//根据type标识 显示对应的信息提示
							if ("0".equals(type)) {
								publicMethod.toast("投诉成功！");
							}else{
								publicMethod.toast("报修成功！");
							}
							setResult(10);
							finish();
						}
					}else {
						publicMethod.analyResult(result, infoObject.getString("msg"), Complaint.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}
	/**
	 *图片上传失败监听
	 */
	private Response.ErrorListener createMyJsonReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				//图片上传失败等处理
				LogMsg.i("上传头像error = "+error);
				// On failure the user gets a toast, both dialogs close and the page stays open.
				publicMethod.toast("服务端无响应，请稍后重试！");
				dialog.dismiss();
				pDialog.dismiss();
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage: 
			//按钮操作的结果：页面销毁;
			finish();
			break;
		case R.id.iv1:
			adUpImgSelector.show();
			// curPic is set on the tap, before any picture is chosen. It names the slot the next
			// picture fills; picCount, how many slots are uploaded, changes only when one is filled.
			curPic=1;
			break;
		case R.id.iv2:
			adUpImgSelector.show();
			curPic=2;
			break;
		case R.id.iv3:
			adUpImgSelector.show();
			curPic=3;
			break;
		case R.id.btn_submit:
			//获取用户输入的内容
			strComplain=etComplain.getText().toString().trim();
			//如果用户输入的内容为空，则提示用户输入信息
			if ("".equals(strComplain)||strComplain == null) {
				publicMethod.toast("您输入的内容为空，请重新输入！");
			}else {
				//判断标识
				if (isSubmit) {
					isSubmit=false;
					netWorkVisit(pEntry+"/property/advice", getJsonObject());
				}
			}
			break;
		default:break;
		}
	}
	/**
	 * 用户选择相册照片后，剪切图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Gallery result: the returned URI is used, or the picture folder's URI when none came
		// back, and it is passed to the crop step.
		case 100:
			if (data != null && !"".equals(data)) {
				Uri datauri = data.getData();
				if (datauri == null) {
					datauri = Uri.fromFile(picsFile);
				}
				startPhotoZoom(datauri);
			}
			break;
		case 150:
			// This path must match the EXTRA_OUTPUT given to the camera, so curPic must not change
			// between the capture and this result. Cropping starts only when the file exists.
			File f=new File(fileUrl+File.separator+imgName+curPic+".jpg");
			if (f.exists()) {
				Uri uri = Uri.fromFile(f);
				// 设置裁剪
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例，这里设置正方形
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", 150);
				intent.putExtra("outputY", 150);
				// return-data 设置为true 即返回bitmap
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 200);
			}
			break;
		case 200:
			if (data != null && !"".equals(data)) {
				// 点击本地选择iamge跳转到这保存图片
				setPicToView(data);
			}
			break;
		default:break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//上传照片的具体实现
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			//拍照上传
			Intent intentBc = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its full picture to complain<curPic>.jpg, which the 150 case reads
			// back.
			intentBc.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileUrl+File.separator+imgName+curPic+".jpg")));
			startActivityForResult(intentBc, 150);
			break;
		case 1:
			//本地上传
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
			startActivityForResult(wrapperIntent, 100);
			break;
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Takes the "data" bitmap from the extras when there are any, and otherwise loads the
		// picture from the content URI.
		Bundle extras = picdata.getExtras();
		Bitmap photo=null;
		// 这里是有些拍照后的图片是直接存放到Uri中的，有些是存放到
		// Intent中的所以这里加以判断
		if (extras != null) {
			photo = extras.getParcelable("data");
		} else {
			Uri mUri = picdata.getData();
			if (mUri != null) {
				// 这种方法是通过内容提供器获取路径
				try {
					photo = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), mUri);
				} catch (Exception e) {
					LogMsg.i("=============="+e);
				}

			}
		}

		if (photo != null) {
			NewsImageCache imageCache=NewsImageCache.getInstance(getApplicationContext());
			// Each filled slot is cached under its key and makes the next slot's view visible.
			switch (curPic) {
			case 1:
				imageCache.putBitmap(timeStamp+"comPic1.jpg", photo);
				iv1.setImageBitmap(photo);
				iv2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageCache.putBitmap(timeStamp+"comPic2.jpg", photo);
				iv2.setImageBitmap(photo);
				iv3.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageCache.putBitmap(timeStamp+"comPic3.jpg", photo);
				iv3.setImageBitmap(photo);
				break;
			default:break;
			}
			// Math.max keeps the highest filled slot: refilling slot 1 after slot 2 leaves
			// picCount at 2.
			picCount=Math.max(picCount, curPic);
		} else {
			Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same square 150 by 150 crop as the camera path, answered under request code 200.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setData(uri);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 200);
	}


}

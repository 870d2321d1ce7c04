/*
 * Robolectric tests for Complaint, the screen that submits a complaint (type 0) or a repair (type
 * 1) with optional pictures. Each test builds the screen, fills et_complain and clicks btn_submit,
 * then checks what the backend stored by reading it back over HTTP through get and advice. pick
 * walks the picture flow that a slot's click starts: a choice dialog, a gallery chooser, then a
 * crop, each result fed back through the activity's shadow in order. The tests cover empty text, a
 * failed then repeated submit, a refused token, replaced and cancelled pictures, and two distinct
 * uploads.
 */
package com.alrono.YunGJ.activity.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.TestSupport;
import com.alrono.YunGJ.utils.StaticData;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Before
	public void setUp() throws Exception {
		TestSupport.login("tok-1001", "1001", true);
		TestSupport.zone("1", "阳光花园");
	}

	private static Complaint open(String type) {
		return Robolectric.buildActivity(Complaint.class, new Intent().putExtra("type", type)).setup().get();
	}

	/** The stand-in's answer to a plain GET. */
	private static byte[] get(String path) throws Exception {
		// readAllBytes reads the whole reply, and try-with-resources closes the stream even if
		// reading fails.
		try (InputStream in = new URL(StaticData.entry + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * As the tests read it, the adviceinfo reply carries a data object for a known record and an
	 * info object with a msg otherwise.
	 */
	private static JSONObject advice(String id) throws Exception {
		return new JSONObject(new String(get("/property/adviceinfo?token=tok-1001&advice_id=" + id), StandardCharsets.UTF_8));
	}

	@Test
	public void emptyTextSendsNothingThenTextIsStored() throws Exception {
		final Complaint activity = open("0");
		// Empty text is refused with a toast before any request: the screen stays open and record
		// 20 still does not exist.
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals("您输入的内容为空，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("记录不存在", advice("20").getJSONObject("info").getString("msg"));

		((EditText) activity.findViewById(R.id.et_complain)).setText("  垃圾分类点无人管理 ");
		// The stored content shows that leading and trailing spaces are trimmed before sending.
		activity.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(activity::isFinishing);
		// Result code 10 is the one ComplaintList reloads on.
		assertEquals(10, shadowOf(activity).getResultCode());
		assertEquals("投诉成功！", ShadowToast.getTextOfLatestToast());
		JSONObject stored = advice("20").getJSONObject("data");
		assertEquals("垃圾分类点无人管理", stored.getString("content"));
		// A new record starts in state 0.
		assertEquals("0", stored.getString("state"));
		// A first page of size one contains record 20, so new records are listed first.
		assertTrue(new String(get("/property/advicelist?token=tok-1001&zid=1&type=0&page=1&nums=1"),
				StandardCharsets.UTF_8).contains("\"id\":\"20\""));
	}

	@Test
	public void submitsAgainAfterANetworkFailure() throws Exception {
		final Complaint activity = open("1");
		((EditText) activity.findViewById(R.id.et_complain)).setText("车库积水");
		// With the server stopped the first submit fails; its dialog closes and the screen stays
		// open with its text.
		backend.server.stop();
		activity.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());

		// A new server is started and stored in the rule's field, and the same button then submits
		// successfully.
		backend.server = TestSupport.startServer();
		activity.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("车库积水", advice("20").getJSONObject("data").getString("content"));
	}

	@Test
	public void serverRefusalShowsItsMessage() throws Exception {
		// A token the server refuses gets its message toasted, and the screen stays open.
		TestSupport.login("expired", "1001", true);
		final Complaint activity = open("0");
		((EditText) activity.findViewById(R.id.et_complain)).setText("路灯坏了");
		activity.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	/** Picks a picture from the gallery and hands back the crop, as the system would. */
	private static void pick(Complaint activity, int slot, Bitmap picture) {
		activity.findViewById(slot).performClick();
		// The slot's click opens a choice dialog, and item 1 chooses the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		// The gallery is started as a chooser with request code 100; its returned URI starts a
		// crop with request code 200 on that same URI, and the crop hands back the bitmap in its
		// data extra.
		assertEquals(100, gallery.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		Uri uri = Uri.parse("file:///sdcard/DCIM/p" + slot + ".jpg");
		// The crop request exists only after the gallery result has been delivered, so these steps
		// must run in this order.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(200, crop.requestCode);
		assertEquals(uri, crop.intent.getData());
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	private static Bitmap picture() {
		// Each call returns a new 150 by 150 ARGB_8888 bitmap.
		return Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
	}

	private static void submit(Complaint activity) throws Exception {
		((EditText) activity.findViewById(R.id.et_complain)).setText("水压不足");
		activity.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(activity::isFinishing);
	}

	@Test
	public void aReplacedSlotKeepsTheLaterOneAndACancelledPickerStillCloses() throws Exception {
		Complaint activity = open("0");
		pick(activity, R.id.iv1, picture());
		pick(activity, R.id.iv2, picture());
		// Picking iv1 twice replaces its picture, so two image names are stored rather than three.
		pick(activity, R.id.iv1, picture()); // replaces the first
		submit(activity);
		// The image names are stored after the upload, so the test polls for them.
		TestSupport.waitFor(() -> advice("20").getJSONObject("data").getString("image").split(",").length == 2);

		activity = open("0");
		pick(activity, R.id.iv1, picture());
		activity.findViewById(R.id.iv2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled gallery leaves iv2 empty; the submit still closes the screen, and record 21,
		// the second one, keeps iv1's picture.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		submit(activity);
		TestSupport.waitFor(() -> !advice("21").getJSONObject("data").getString("image").isEmpty());
	}

	@Test
	public void repairWithTwoPicturesUploadsBoth() throws Exception {
		final Complaint activity = open("1");
		assertEquals("报修", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// Only iv1 shows at first, and each picked slot reveals the next.
		assertEquals(View.GONE, activity.findViewById(R.id.iv2).getVisibility());
		pick(activity, R.id.iv1, Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv2).getVisibility());
		Bitmap red = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// Filling one bitmap red makes the two uploads differ in content.
		red.eraseColor(0xFFFF0000);
		pick(activity, R.id.iv2, red);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv3).getVisibility());

		((EditText) activity.findViewById(R.id.et_complain)).setText("楼顶水箱漏水");
		activity.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(activity::isFinishing);
		assertEquals(10, shadowOf(activity).getResultCode());
		assertEquals("报修成功！", ShadowToast.getTextOfLatestToast());
		// The image field may be filled after the screen has finished, so the test polls until two
		// names are present.
		TestSupport.waitFor(() -> advice("20").getJSONObject("data").getString("image").contains(","));
		JSONObject stored = advice("20").getJSONObject("data");
		assertEquals("楼顶水箱漏水", stored.getString("content"));
		String[] names = stored.getString("image").split(",");
		assertEquals(2, names.length);
		// The names differ and the files served under them differ in bytes, so the second upload
		// did not overwrite the first.
		assertNotEquals(names[0], names[1]);
		// each is served, and the second did not overwrite the first
		byte[] first = get("/files/" + names[0]);
		byte[] second = get("/files/" + names[1]);
		assertFalse(Arrays.equals(first, second));
	}
}

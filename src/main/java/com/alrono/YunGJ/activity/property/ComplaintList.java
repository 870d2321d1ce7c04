/*
 * Activity that only shows its layout and turns a result code of 10 from a child screen into a
 * MessageEvent posted on the default EventBus.
 */
package com.alrono.YunGJ.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alrono.YunGJ.R;
import com.alrono.YunGJ.receiver.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts ComplaintFragment; started with the "type" extra ("0" complaints, "1" repairs).
 */
public class ComplaintList extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The super call comes first so fragments of this activity still get their own results.
		super.onActivityResult(requestCode, resultCode, data);
		// Complaint answers 10 when a submission went through: the list refreshes.
		if (resultCode == 10) {
			// Any subscriber to MessageEvent hears this, not only the hosted list.
			EventBus.getDefault().post(new MessageEvent());
		}
	}
}

/*
 * Activity that copies the name, title and content extras of its starting intent into three text
 * views and closes when the back area is tapped.
 */
package com.alrono.YunGJ.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrono.YunGJ.R;

/**
 * Shows one owner-committee event: its name, title and content.
 */
public class NotificationDetail extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_detail);
		// A missing extra gives null, which leaves that text view empty.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.tv_content)).setText(intent.getStringExtra("content"));
		// Finishing returns to the caller without setting any result.
		findViewById(R.id.ll_backpage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

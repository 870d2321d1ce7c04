package com.alrono.YunGJ.activity.account;

import android.app.Activity;

/**
 * 认证: its own screen is not part of this project.
 */
public class CertificationActivity extends Activity {
}

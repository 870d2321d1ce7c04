package com.alrono.YunGJ.activity.login;

import android.app.Activity;

/**
 * 登录: its own screen is not part of this project.
 */
public class UserLogintwo extends Activity {
}

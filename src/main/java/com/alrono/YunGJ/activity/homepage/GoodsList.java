package com.alrono.YunGJ.activity.homepage;

import android.app.Activity;

/**
 * 商品列表: its own screen is not part of this project.
 */
public class GoodsList extends Activity {
}

package com.alrono.YunGJ.activity.shoppingcart;

import android.app.Activity;

/**
 * 提交订单: its own screen is not part of this project.
 */
public class SubmitShoppingcart extends Activity {
}

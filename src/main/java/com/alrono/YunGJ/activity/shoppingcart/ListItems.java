package com.alrono.YunGJ.activity.shoppingcart;

/**
 * A row of the shopping cart list.
 */
public interface ListItems {
	// 0 merchant row, 1 service header, 2 goods row, 3 settlement row
	int getItemViewType();
}

/*
 * Holds one merchant row of the shopping cart list. getItemViewType returns 0, which sets it apart
 * from the header (1), goods (2) and settlement (3) rows of the sibling cart classes. Both money
 * values stay as text, so whoever sums them must parse them first.
 */
package com.alrono.YunGJ.bean;

import com.alrono.YunGJ.activity.shoppingcart.ListItems;

import java.io.Serializable;

/**
 * Shopping cart row: the merchant (add: the delivery fee is in the total).
 */
public class ShoppingcarMerchants implements ListItems, Serializable {
	private static final long serialVersionUID = 1L;

	private String mid;
	private String name;
	private String express_money;
	private String order_money;
	private boolean add;

	@Override
	public int getItemViewType() {
		return 0;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpress_money() {
		return express_money;
	}

	public void setExpress_money(String express_money) {
		this.express_money = express_money;
	}

	public String getOrder_money() {
		return order_money;
	}

	public void setOrder_money(String order_money) {
		this.order_money = order_money;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}
}

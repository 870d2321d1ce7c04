/*
 * Holds the header row of one service in the shopping cart list, with view type 1. The settlement
 * row class carries an sId field as well.
 */
package com.alrono.YunGJ.bean;

import com.alrono.YunGJ.activity.shoppingcart.ListItems;

import java.io.Serializable;

/**
 * Shopping cart row: the header of one service.
 */
public class ShoppingcartProcess implements ListItems, Serializable {
	private static final long serialVersionUID = 1L;

	private String sId;
	private String type;

	@Override
	public int getItemViewType() {
		return 1;
	}

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

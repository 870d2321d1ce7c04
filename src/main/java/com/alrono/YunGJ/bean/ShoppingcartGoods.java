/*
 * Holds one goods row of the shopping cart list. getItemViewType returns 2, which lets an adapter
 * pick this row's layout over the merchant (0), header (1) and settlement (3) rows. Besides the
 * goods data, it keeps two int fields, position and index, that hold list positions of other rows.
 * Nothing in this class updates them when rows are added or removed.
 */
package com.alrono.YunGJ.bean;

import com.alrono.YunGJ.activity.shoppingcart.ListItems;

import java.io.Serializable;

/**
 * Shopping cart row: a goods item (position: its settlement row, index: its merchant row).
 */
public class ShoppingcartGoods implements ListItems, Serializable {
	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String gd_id;
	private String service_id;
	private String name;
	/**
	 * Price and quantity are text, e.g. "12.50" and "2", so a line total needs both parsed first.
	 */
	private String price;
	private String nums;
	private String sku;
	private String image;
	private String color;
	private String size;
	/**
	 * Both links start at 0, the same value as the first row of the list, until they are set.
	 */
	private int position;
	private int index;

	@Override
	public int getItemViewType() {
		return 2;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGd_id() {
		return gd_id;
	}

	public void setGd_id(String gd_id) {
		this.gd_id = gd_id;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}

/*
 * Plain data holder for one goods item of a shop. The first group of fields describes the item
 * itself, the special_ group a special offer on it. All are strings, so quantities, prices and
 * times are kept as received, and any parsing or comparison happens where they are read.
 */
package com.alrono.YunGJ.bean;

/**
 * A goods item of a shop, with its special price if it has one.
 */
public class ShopGoodsItemBean {
	private String id;
	private String name;
	/**
	 * Regular price as a string; the special price, if any, is held apart in special_price.
	 */
	private String price;
	private String sku;
	private String image;
	/**
	 * Stock as a string; nothing here keeps it in step with special_inventory or special_sold.
	 */
	private String inventory;
	private String gd_id;
	/**
	 * The special_ fields are independent values; nothing here ties them together or checks that
	 * one is set when another is.
	 */
	private String special_id;
	private String special_price;
	private String special_quota;
	private String special_inventory;
	private String special_sold;
	/**
	 * Start and end times are strings in whatever format they arrive; no check is made that start
	 * comes before end.
	 */
	private String special_start_time;
	private String special_end_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getGd_id() {
		return gd_id;
	}

	public void setGd_id(String gd_id) {
		this.gd_id = gd_id;
	}

	public String getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}

	public String getSpecial_price() {
		return special_price;
	}

	public void setSpecial_price(String special_price) {
		this.special_price = special_price;
	}

	public String getSpecial_quota() {
		return special_quota;
	}

	public void setSpecial_quota(String special_quota) {
		this.special_quota = special_quota;
	}

	public String getSpecial_inventory() {
		return special_inventory;
	}

	public void setSpecial_inventory(String special_inventory) {
		this.special_inventory = special_inventory;
	}

	public String getSpecial_sold() {
		return special_sold;
	}

	public void setSpecial_sold(String special_sold) {
		this.special_sold = special_sold;
	}

	public String getSpecial_start_time() {
		return special_start_time;
	}

	public void setSpecial_start_time(String special_start_time) {
		this.special_start_time = special_start_time;
	}

	public String getSpecial_end_time() {
		return special_end_time;
	}

	public void setSpecial_end_time(String special_end_time) {
		this.special_end_time = special_end_time;
	}
}

/*
 * Plain data holder for a goods item with id, name, price, sku, picture name, gd_id and a list of
 * ShuxinBean choices.
 */
package com.alrono.YunGJ.bean;

import java.util.List;

/**
 * A goods item with its choices (detail).
 */
public class GoodsBean1 {
	private String id;
	private String name;
	/**
	 * Price stays a string, so any arithmetic needs a parse where it is used.
	 */
	private String price;
	private String sku;
	private String image;
	private String gd_id;
	/**
	 * Held by reference as set, and null until setDetail is called.
	 */
	private List<ShuxinBean> detail;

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

	public String getGd_id() {
		return gd_id;
	}

	public void setGd_id(String gd_id) {
		this.gd_id = gd_id;
	}

	public List<ShuxinBean> getDetail() {
		return detail;
	}

	public void setDetail(List<ShuxinBean> detail) {
		this.detail = detail;
	}
}

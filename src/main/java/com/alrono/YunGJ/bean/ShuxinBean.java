/*
 * A plain holder of id, name and price, all as text. Unlike the cart rows, it is neither a list
 * item nor Serializable.
 */
package com.alrono.YunGJ.bean;

/**
 * One choice of a goods item.
 */
public class ShuxinBean {
	private String id;
	private String name;
	private String price;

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
}

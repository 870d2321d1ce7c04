/*
 * Plain data holder for a coupon's name, close time, money_buy, money_use, discount and logo, all
 * kept as strings.
 */
package com.alrono.YunGJ.bean;

/**
 * What a coupon gives and until when.
 */
public class MyCouponItemDetail {
	private String name;
	/**
	 * Kept as the raw string; its format is not checked here.
	 */
	private String close_time;
	private String money_buy;
	private String money_use;
	private String discount;
	/**
	 * The logo string as received; it is not turned into a URL here.
	 */
	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public String getMoney_buy() {
		return money_buy;
	}

	public void setMoney_buy(String money_buy) {
		this.money_buy = money_buy;
	}

	public String getMoney_use() {
		return money_use;
	}

	public void setMoney_use(String money_use) {
		this.money_use = money_use;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}

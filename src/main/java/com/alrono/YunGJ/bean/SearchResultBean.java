/*
 * Plain data holder for one search hit with mid, name, goods_id, service_id, picture, open and
 * close times and trade_id, all strings.
 */
package com.alrono.YunGJ.bean;

/**
 * A search hit: a merchant or a goods item (an empty mid marks a section header).
 */
public class SearchResultBean {
	/**
	 * SearchListAdapter treats a null or empty mid as a section header and any other value as an
	 * entry row.
	 */
	private String mid;
	private String name;
	private String goods_id;
	private String service_id;
	/**
	 * A picture name; SearchListAdapter turns it into a URL and shows no picture when it is null
	 * or empty.
	 */
	private String image;
	private String open_time;
	private String close_time;
	private String trade_id;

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

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}
}

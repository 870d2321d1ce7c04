/*
 * Wrapper that only carries a MyCouponItemDetail, null until setDetail is called.
 */
package com.alrono.YunGJ.bean;

/**
 * One of the user's coupons.
 */
public class MyCouponItem {
	private MyCouponItemDetail detail;

	public MyCouponItemDetail getDetail() {
		return detail;
	}

	public void setDetail(MyCouponItemDetail detail) {
		this.detail = detail;
	}
}

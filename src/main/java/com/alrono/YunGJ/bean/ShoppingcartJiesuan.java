/*
 * Holds one settlement row of the shopping cart list, with view type 3: the goods it covers, their
 * total and count, and the list position of its merchant row. Unlike the goods rows, the total is
 * a double and the count an int, so a value read from a goods row's text must be parsed before it
 * is stored here.
 */
package com.alrono.YunGJ.bean;

import com.alrono.YunGJ.activity.shoppingcart.ListItems;

import java.io.Serializable;
import java.util.List;

/**
 * Shopping cart row: the settlement of one service (merposition: its merchant row).
 */
public class ShoppingcartJiesuan implements ListItems, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setList is called.
	 */
	private List<ShoppingcartGoods> list;
	private double totalmoney;
	private int merposition;
	private String process;
	private String sId;
	private int nums;

	@Override
	public int getItemViewType() {
		return 3;
	}

	public List<ShoppingcartGoods> getList() {
		return list;
	}

	public void setList(List<ShoppingcartGoods> list) {
		this.list = list;
	}

	public double getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(double totalmoney) {
		this.totalmoney = totalmoney;
	}

	public int getMerposition() {
		return merposition;
	}

	public void setMerposition(int merposition) {
		this.merposition = merposition;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}
}

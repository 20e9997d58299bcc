/*
 * Holds a coupon count and an expiry flag. The no-argument and count-only constructors leave
 * overdue false, so such coupons read as not expired.
 */
package com.mirolin.bean;

public class Coupons {
	private int num;
	private boolean overdue;
	
	public Coupons() {
		super();
	}
	public Coupons(int num) {
		super();
		this.num = num;
	}
	public Coupons(int num, boolean overdue) {
		super();
		this.num = num;
		this.overdue = overdue;
	}

	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public boolean isOverdue() {
		return overdue;
	}
	public void setOverdue(boolean overdue) {
		this.overdue = overdue;
	}
}

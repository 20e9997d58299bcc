/*
 * Carries one order for display: shop name and number, order number and status, four price
 * amounts, a time, and the list of Order items in it. Fields are only stored and returned, and
 * nothing here computes or checks the amounts. toString prints every field, showing the item list
 * through the list's own toString.
 */
package com.mirolin.bean;

import java.util.List;

//订单的实体类
public class LOrder {
	//订单详细信息
	private String business_name;//店铺名称
	private String business_no;
	private String   order_no;//订单id
	private String   order_status;//订单状态
	/**
	 * All four price fields are text, so any sum or comparison has to parse them first and handle
	 * null or non-numeric values. Nothing here ties the total, delivery, discount and actual
	 * amounts together.
	 */
	private String count_price;
	private String delivery_price;
	private String discount_price;
	private String reality_price;
	/**
	 * Null until setOlist is called. The getter hands back the stored reference itself, so a
	 * caller changing that list changes this order's items.
	 */
	private List<Order>       olist;
	private String  time;
	
	
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public List<Order> getOlist() {
		return olist;
	}
	public void setOlist(List<Order> olist) {
		this.olist = olist;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getBusiness_no() {
		return business_no;
	}
	public void setBusiness_no(String business_no) {
		this.business_no = business_no;
	}
	public String getCount_price() {
		return count_price;
	}
	public void setCount_price(String count_price) {
		this.count_price = count_price;
	}
	public String getDelivery_price() {
		return delivery_price;
	}
	public void setDelivery_price(String delivery_price) {
		this.delivery_price = delivery_price;
	}
	public String getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}
	public String getReality_price() {
		return reality_price;
	}
	public void setReality_price(String reality_price) {
		this.reality_price = reality_price;
	}
	@Override
	public String toString() {
		return "LOrder [business_name=" + business_name + ", business_no="
				+ business_no + ", order_no=" + order_no + ", order_status="
				+ order_status + ", count_price=" + count_price
				+ ", delivery_price=" + delivery_price + ", discount_price="
				+ discount_price + ", reality_price=" + reality_price
				+ ", time=" + time + ", olist=" + olist + "]";
	}
}

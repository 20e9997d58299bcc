/*
 * Describes a print shop as listed to the user: number, picture, name, introduction, distance,
 * print style, price and a default flag. The five-argument constructor leaves print_style and
 * price null, and the seven-argument one fills them. No constructor sets isDefault, so it starts
 * false until setDefault is called. Being Serializable, an instance can be written out and read
 * back whole.
 */
package com.mirolin.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any change to the fields changes the derived one and breaks
 * reading back data serialized before it.
 */
public class Store implements Serializable {
	private String store_no;
	private String business_pic;
	private String business_name;
	private String introduction;
	/**
	 * Distance and price are text, and sorting shops by them as strings puts 10 before 9, so parse
	 * them first for any numeric ordering or arithmetic.
	 */
	private String distance;
	private String print_style;
	private String price;
	private boolean isDefault;
	
	public Store() {
		super();
	}
	public Store(String store_no, String business_pic, String business_name,
			String introduction, String distance) {
		super();
		this.store_no = store_no;
		this.business_pic = business_pic;
		this.business_name = business_name;
		this.introduction = introduction;
		this.distance = distance;
	}
	public Store(String store_no, String business_pic, String business_name,
			String introduction, String distance, String print_style,
			String price) {
		super();
		this.store_no = store_no;
		this.business_pic = business_pic;
		this.business_name = business_name;
		this.introduction = introduction;
		this.distance = distance;
		this.print_style = print_style;
		this.price = price;
	}
	public String getStore_no() {
		return store_no;
	}
	public void setStore_no(String store_no) {
		this.store_no = store_no;
	}
	public String getBusiness_pic() {
		return business_pic;
	}
	public void setBusiness_pic(String business_pic) {
		this.business_pic = business_pic;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPrint_style() {
		return print_style;
	}
	public void setPrint_style(String print_style) {
		this.print_style = print_style;
	}
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	@Override
	public String toString() {
		return "Store [store_no=" + store_no + ", business_pic=" + business_pic
				+ ", business_name=" + business_name + ", introduction="
				+ introduction + ", distance=" + distance + ", print_style="
				+ print_style + ", price=" + price +  ", isDefault="
				+ isDefault +"]";
	}
}

/*
 * Mutable bean for one file in a print order, created empty and filled through setters. Every
 * value, including page count, copies and price, is a String, and each reads as null until it is
 * set.
 */
package com.mirolin.bean;

/**
 * 订单中的一个打印文件
 */
public class Order {
	private String file_id;
	private String name;//文件名
	private String type;//文件类型
	private String paper;//纸张
	/**
	 * PrintOrderAdapter appends 页 to this value: "8" shows 8页.
	 */
	private String page;//页数
	private String requirements;//备注
	/**
	 * PrintOrderAdapter shows this text in the copies field. A change made here appears only when
	 * the row is drawn again.
	 */
	private String copies;//份数
	private String zd;//装订
	private String pager_int;//打印方式
	private String filetype;//文件来源
	private String price;

	public String getFile_id() {
		return file_id;
	}
	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPaper() {
		return paper;
	}
	public void setPaper(String paper) {
		this.paper = paper;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getRequirements() {
		return requirements;
	}
	public void setRequirements(String requirements) {
		this.requirements = requirements;
	}
	public String getCopies() {
		return copies;
	}
	public void setCopies(String copies) {
		this.copies = copies;
	}
	public String getZd() {
		return zd;
	}
	public void setZd(String zd) {
		this.zd = zd;
	}
	public String getPager_int() {
		return pager_int;
	}
	public void setPager_int(String pager_int) {
		this.pager_int = pager_int;
	}
	public String getFiletype() {
		return filetype;
	}
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}

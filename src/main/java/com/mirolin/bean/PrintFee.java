/*
 * A shop's print fee as four strings (price, privilege, privilege_status, name), all set once
 * through the constructor.
 */
package com.mirolin.bean;

/**
 * 店铺的打印费用
 */
public class PrintFee {
	private String price;
	private String privilege;//优惠
	private String privilege_status;
	private String name;

	public PrintFee(String price, String privilege, String privilege_status, String name) {
		super();
		this.price = price;
		this.privilege = privilege;
		this.privilege_status = privilege_status;
		this.name = name;
	}
}

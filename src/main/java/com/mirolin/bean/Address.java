/*
 * Serializable receiving-address bean, so it can be passed as an Intent extra. All values are set
 * once in the constructor and only read back through getters.
 */
package com.mirolin.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {
	private String id;
	private String name;//收件人
	private String school;
	private String telephone;
	private String address;
	/**
	 * AddressAdapter shows the default mark only when this is true.
	 */
	private boolean selected;//是否默认地址

	public Address(String id, String name, String school, String telephone,
			String address, boolean selected) {
		super();
		this.id = id;
		this.name = name;
		this.school = school;
		this.telephone = telephone;
		this.address = address;
		this.selected = selected;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSchool() {
		return school;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getAddress() {
		return address;
	}
	public boolean isSelected() {
		return selected;
	}
}

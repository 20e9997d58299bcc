/*
 * One delivery method or delivery time, as an id and a display name fixed at construction.
 */
package com.mirolin.bean;

/**
 * 配送方式/配送时间
 */
public class Transport {
	private String id;
	private String name;

	public Transport(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}

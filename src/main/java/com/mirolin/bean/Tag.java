/*
 * A tag's display name and id, both fixed by the constructor and only read afterwards.
 */
package com.mirolin.bean;

/**
 * 标签
 */
public class Tag {
	private String name;
	private String id;

	public Tag(String name, String id) {
		super();
		this.name = name;
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public String getId() {
		return id;
	}
}

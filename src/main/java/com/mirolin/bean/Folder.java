/*
 * Serializable cloud-disk folder bean. id and time are fixed by the constructor, while the name
 * can be changed through setName.
 */
package com.mirolin.bean;

import java.io.Serializable;

/**
 * 网盘文件夹
 */
public class Folder implements Serializable {
	private String id;
	private String name;
	private String time;

	public Folder(String id, String name, String time) {
		super();
		this.id = id;
		this.name = name;
		this.time = time;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}

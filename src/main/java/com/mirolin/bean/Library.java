/*
 * Describes one document-library entry, holding name, type, size, download count, id, time, share
 * number, URL and page count, all as strings. The six-argument constructor leaves share_no, url
 * and pages null, while the nine-argument one fills every field. Being Serializable, an instance
 * can be written out and read back whole.
 */
package com.mirolin.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape. Adding or removing
 * fields changes it, and data serialized before such a change no longer reads back.
 */
public class Library implements Serializable{
	private String name;
	private String type;
	private String size;
	private String downloads_number;
	private String library_id;
	private String time;
	private String share_no;
	private String url;
	/**
	 * Assigned only by the nine-argument constructor and read only by toString.
	 */
	private String pages;
	
	
	public Library() {
		super();
	}


	public Library(String name, String type, String size,
			String downloads_number, String library_id, String time) {
		super();
		this.name = name;
		this.type = type;
		this.size = size;
		this.downloads_number = downloads_number;
		this.library_id = library_id;
		this.time = time;
	}


	public Library(String name, String type, String size,
			String downloads_number, String library_id, String time,
			String share_no, String url, String pages) {
		super();
		this.name = name;
		this.type = type;
		this.size = size;
		this.downloads_number = downloads_number;
		this.library_id = library_id;
		this.time = time;
		this.share_no = share_no;
		this.url = url;
		this.pages = pages;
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


	public String getSize() {
		return size;
	}


	public void setSize(String size) {
		this.size = size;
	}


	/**
	 * Download counts are stored as text, so ordering entries by popularity needs a numeric parse;
	 * compared as strings, 100 sorts before 20.
	 */
	public String getDownloads_number() {
		return downloads_number;
	}


	public void setDownloads_number(String downloads_number) {
		this.downloads_number = downloads_number;
	}


	public String getLibrary_id() {
		return library_id;
	}


	public void setLibrary_id(String library_id) {
		this.library_id = library_id;
	}


	public String getTime() {
		return time;
	}


	public void setTime(String time) {
		this.time = time;
	}


	public String getShare_no() {
		return share_no;
	}


	public void setShare_no(String share_no) {
		this.share_no = share_no;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	@Override
	public String toString() {
		return "Library [name=" + name + ", type=" + type + ", size=" + size
				+ ", downloads_number=" + downloads_number + ", library_id="
				+ library_id + ", time=" + time + ", share_no=" + share_no
				+ ", url=" + url + ", pages=" + pages + "]";
	}
	
	
}

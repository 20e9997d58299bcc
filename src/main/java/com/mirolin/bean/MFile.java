/*
 * Models a file that is both shown in lists and stored in a local database table named file
 * through xUtils annotations. @Column fields map to the named columns and id is the key, while
 * @Transient fields such as the selection flag and download progress live only in memory.
 * Constructors fill different subsets of fields for different uses, and getters and setters only
 * store and return values.
 */
package com.mirolin.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * 文件类实体
 */
@Table(name = "file")
public class MFile implements Serializable {
	
	@Column(column = "fileid")
	private String  fid;
	
	@Transient
	private boolean fileType;//文件类型 supplement  false:补充附件   normal true:文件
	/**
	 * Primary key in column id, separate from fid in column fileid; no constructor or accessor
	 * here sets it.
	 */
	@Id(column = "id")
	private String  id;

	@Column(column = "localpath")
	private String  localpath;//本地存放地址
	
	
	@Column(column = "name")
	private String  name;
	@Column(column = "url")
	private String  url;

	@Column(column = "time")
	private String  time;
	@Column(column = "size")
	private String  size;

	private String  file_type;//移动网盘中才有此类型  


	/**
	 * 文件类型
	 */
	@Column(column = "type")
	private String  type;

	
	@Transient
	private boolean checked;//查看是否选中
	
	
	@Transient
	private int     downloadCount;// 文件下载进度


	
	@Column(column = "pages")
	private String pages;//文档页数

	
	
	public MFile() {
		super();
	}
	public MFile(String name) {
		super();
		this.name = name;
	}
	
	
	public MFile(String url, String name, String time) {
		super();
		this.url = url;
		this.name = name;
		this.time = time;
	}
	public MFile(String url, String name, String time, String size,
			int downloadCount) {
		super();
		this.url = url;
		this.name = name;
		this.time = time;
		this.size = size;
		this.downloadCount = downloadCount;
	}

	/**
	 * This constructor and the six-argument one below take time and type in swapped positions. All
	 * of them are Strings, so mixing up the two orders still compiles and silently stores time as
	 * type.
	 */
	public MFile(String fid, String name, String type, String url,
			String time, String size, String pages) {
		super();
		this.fid = fid;
		this.name = name;
		this.type = type;
		this.url = url;
		this.time = time;
		this.size = size;
		this.pages = pages;
	}
	

	/**
	 * The only constructor that sets fileType; the others leave it false, which its field note
	 * calls a supplement attachment.
	 */
	public MFile(String fid, String name, String time, String type,
			String size, boolean fileType) {
		super();
		this.fid = fid;
		this.name = name;
		this.time = time;
		this.type = type;
		this.size = size;
		this.fileType = fileType;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	
	public int getDownloadCount() {
		return downloadCount;
	}
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public boolean isFileType() {
		return fileType;
	}
	public void setFileType(boolean fileType) {
		this.fileType = fileType;
	}
	public String getLocalpath() {
		return localpath;
	}
	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}
	public String getPages() {
		return pages;
	}
	public void setPages(String pages) {
		this.pages = pages;
	}
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	/**
	 * Leaves out file_type, pages and id, so log output does not show them.
	 */
	@Override
	public String toString() {
		return "MFile [fid=" + fid + ", url=" + url + ", name=" + name
				+ ", time=" + time + ", type=" + type + ", size=" + size
				+ ", checked=" + checked + ", downloadCount=" + downloadCount
				+ ", fileType=" + fileType + ", localpath=" + localpath + "]";
	}
}

/*
 * One reward post, or one comment on a post, with every value kept as the text the caller passes
 * in. The first constructor fills the post fields (title, money, the read and discuss counts,
 * user_no, parent_id), and the second fills the comment fields (client_no, favor_number).
 * Whichever group a constructor skips stays null. picture and showContent are set afterwards
 * through their setters, and Serializable lets a whole object be written through Java
 * serialization.
 */
package com.mirolin.bean;

import java.io.Serializable;

/**
 * 悬赏帖(也用于帖子的评论)
 */
public class ReWard implements Serializable {
	private String client_no;
	private String content;
	private String discuss_count;//评论数
	private String favor_number;//点赞数
	private String gender;
	private String head_portrait;//头像
	private String id;
	private String money;//赏金
	private String nickname;
	private String read;//阅读数
	private String time;
	private String title;
	private String user_no;
	private String parent_id;
	/**
	 * No constructor sets this; it stays null until setPicture is called.
	 */
	private String picture;
	/**
	 * Starts false, so the content begins collapsed until setShowContent(true) is called.
	 */
	private boolean showContent;//是否展开内容

	public ReWard(String content, String discuss_count, String gender,
			String head_portrait, String id, String money, String nickname, String read,
			String time, String title, String user_no, String parent_id) {
		super();
		this.content = content;
		this.discuss_count = discuss_count;
		this.gender = gender;
		this.head_portrait = head_portrait;
		this.id = id;
		this.money = money;
		this.nickname = nickname;
		this.read = read;
		this.time = time;
		this.title = title;
		this.user_no = user_no;
		this.parent_id = parent_id;
	}
	/**
	 * Comment form: getTitle, getMoney, getDiscuss_count and getUser_no return null for objects
	 * built here.
	 */
	public ReWard(String client_no, String content, String favor_number,
			String gender, String head_portrait, String id, String nickname, String time) {
		super();
		this.client_no = client_no;
		this.content = content;
		this.favor_number = favor_number;
		this.gender = gender;
		this.head_portrait = head_portrait;
		this.id = id;
		this.nickname = nickname;
		this.time = time;
	}
	public String getClient_no() {
		return client_no;
	}
	public String getContent() {
		return content;
	}
	public String getDiscuss_count() {
		return discuss_count;
	}
	public String getFavor_number() {
		return favor_number;
	}
	public String getGender() {
		return gender;
	}
	public String getHead_portrait() {
		return head_portrait;
	}
	public String getId() {
		return id;
	}
	public String getMoney() {
		return money;
	}
	public String getNickname() {
		return nickname;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public String getUser_no() {
		return user_no;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public boolean isShowContent() {
		return showContent;
	}
	public void setShowContent(boolean showContent) {
		this.showContent = showContent;
	}
}

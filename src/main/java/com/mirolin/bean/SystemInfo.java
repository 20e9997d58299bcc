/*
 * Groups a system message's title, content and time as private strings.
 */
package com.mirolin.bean;

//系统消息实体类
public class SystemInfo {
	private String title;
	private String content;
	private String time;
}

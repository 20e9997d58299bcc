/*
 * Groups a reward message's title, time and text as private strings.
 */
package com.mirolin.bean;

//悬赏消息实体类
public class RewardInfo {
	private String title;
	private String time;
	private String message;
}

/*
 * Keeps a static handle to the application object, set in onCreate, and initialises the image
 * loader once with default settings. It also records the activities passed to addActivity, so that
 * exit can finish them all at once and empty the list.
 */
package com.mirolin.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序类: 记录打开的Activity, exit()时全部关闭; 启动时初始化图片加载器一次
 */
public class SysApplication extends Application {
	private static SysApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Returns null until onCreate has run.
	 */
	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有添加过的Activity
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}

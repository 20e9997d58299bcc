/*
 * Gives fragments a fixed order of hooks and one progress dialog at a time. onCreateView returns
 * whatever initView builds and ignores the inflater and container. The three dialog calls all work
 * on the single pd field.
 */
package com.mirolin.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类: initView()给出根View, 宿主Activity创建完成后调用InitData()和InitEvent();
 * 在ViewPager中切换到本页时调用onVisiable(), 离开时调用onInvisiable()
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Null until onAttach, so initProgressDialog(String) needs the fragment to be attached first.
	 */
	protected Activity mainActivity;// 宿主Activity
	private ProgressDialog pd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated follows onCreateView, so both hooks can look up views from initView;
		// data is set up before the listeners.
		InitData();
		InitEvent();
	}

	// 初始化视图, 返回根View
	public abstract View initView();

	// 初始化数据
	public abstract void InitData();

	// 初始化事件
	public void InitEvent() {
	}

	// Fragment可见
	public void onVisiable() {
	}

	// Fragment不可见
	public void onInvisiable() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// ViewPager在Fragment创建视图之前就设置可见性, 这时还没有数据可刷新
		if (getView() == null) {
			return;
		}
		if (isVisibleToUser) {
			onVisiable();
		} else {
			onInvisiable();
		}
	}

	public void initProgressDialog(String message) {
		initProgressDialog(mainActivity, message);
	}

	public void initProgressDialog(Context context, String message) {
		// Replaces the pd reference, and showProgressDialog then shows this dialog.
		pd = new ProgressDialog(context);
		pd.setMessage(message);
	}

	public void showProgressDialog() {
		if (pd != null) {
			pd.show();
		}
	}

	public void CloseProgressDialog() {
		// Only a dialog that is showing is dismissed and dropped; one that was created but never
		// shown stays in pd.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
}

/*
 * Base for list pages: the constructor creates the loading dialog, then runs initView, initData
 * and initEvent in that order, with initView inflating a layout around a list that allows
 * load-more. Subclass overrides therefore run before subclass field initializers, which would
 * overwrite anything they set.
 */
package com.mirolin.pager;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mirolin.utils.DateUtils;

import me.maxwin.view.XListView;

import net.xy360.R;

public abstract class BasePager {

	public ProgressDialog pd;

	public BasePager(Context context) {
		this.context = context;
		pd = new ProgressDialog(context);
		pd.setMessage("加载中...");
		initView();
		initData();
		initEvent();

	}

	public void initData() {

	}
	public void initView(){
		root = LayoutInflater.from(context).inflate(R.layout.basepager_order,
				null);

		listview = (XListView) root.findViewById(R.id.listview);
		listview.setPullLoadEnable(true);
	}

	public void initEvent() {

	}

	public void switchPage(int position) {

	}

	protected XListView listview;

	private View root;
	public Context context;

	public View getRoot() {
		return root;
	}
	public void showProgressDialog() {
		if (pd != null) {
			pd.show();
		}
	}
	
	/**
	 * Dismisses only a showing dialog and then drops it; showProgressDialog skips a null pd.
	 */
	public void CloseProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}
	private String lasttime;
	/**
	 * Labels the list with the previous stop time and then records now; on the first call the
	 * label gets null.
	 */
	public void onStopLoad() {
		String currenttime = DateUtils.getCurrentTime();
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(lasttime);
		lasttime = currenttime;
	}

}

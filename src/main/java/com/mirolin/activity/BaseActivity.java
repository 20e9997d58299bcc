/*
 * Base screen for the activities: it removes the title bar and, on KitKat and later, makes the
 * system bars translucent with a tinted status bar. It also gives subclasses a single reused toast
 * and a progress dialog that is created, shown and then discarded on close.
 */
package com.mirolin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mirolin.utils.SystemBarTintManager;

import net.xy360.R;

public class BaseActivity extends FragmentActivity {

	/**
	 * Set to this in onCreate, and subclasses use it as their context.
	 */
	Context context;
	 private ProgressDialog pd;
	private Toast toast = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.blue);
		}
		// The window feature and flags are applied before the parent onCreate and before any
		// subclass calls setContentView, which the title-bar request requires.
		super.onCreate(savedInstanceState);
	}
	
	public  void showShortToast(String pMsg) {
		// One toast is reused so a new message replaces the text instead of queueing. Only this
		// overload centres the toast when it creates it.
		if (toast == null) {
			toast = Toast.makeText(context, pMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(pMsg);
		}
		toast.show();
	}
	/**
	 * msg is a string resource id.
	 */
	public void showShortToast(int msg){
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast
					.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
	public void CancelToast(){
		if(toast!=null){
			toast.cancel();
			// Nulled so the next message builds a fresh toast.
			toast=null;
		}
	}
	 public void initProgressDialog(String message) {
			pd = new ProgressDialog(this);
			pd.setMessage(message);
	 }
	 public void showProgressDialog(){
			// Does nothing until initProgressDialog has created a dialog.
			if (pd != null) {
				pd.show();
			}
	 }
	public void CloseProgressDialog(){
		if (pd != null && pd.isShowing()){
			pd.dismiss();
			// Discarded after closing, so showing the dialog again needs another
			// initProgressDialog call.
			pd = null;
		}
	}
}

/*
 * Shows the user's profile tab: avatar, nickname and badges for orders to be paid and to be
 * received, plus rows that open the related screens. ViewUtils.inject in initView binds the
 * @ViewInject fields and the @OnClick handlers to the inflated layout. GetInfo runs in onResume
 * and again in onVisiable, so the header is refetched whenever the tab comes back into view. Its
 * reply is read from returnNote only when returnCode is "1"; otherwise the message is shown as a
 * toast.
 */
package com.mirolin.fragment;

import com.mirolin.application.Constant;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolin.activity.AddressActivity;
import com.mirolin.activity.CouponsActivity;
import com.mirolin.activity.FavoriteActivity;
import com.mirolin.activity.FeedBackActivity;
import com.mirolin.activity.GoodsToBeReceivedActivity;
import com.mirolin.activity.NewInfoActivity;
import com.mirolin.activity.OrderActivity;
import com.mirolin.activity.PersonalData;
import com.mirolin.activity.PointsActivity;
import com.mirolin.activity.SettingActivity;
import com.mirolin.activity.ToBePaidActivity;
import com.mirolin.utils.SPFTool;
import com.mirolin.utils.SystemBarTintManager;
import com.mirolin.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment

{
	@ViewInject(R.id.username)
	TextView username;
	@ViewInject(R.id.avatar)
	CircleImageView avatar;
	@ViewInject(R.id.rl_wait_pay)
	RelativeLayout rl_wait_pay;
	@ViewInject(R.id.rl_wait_rev)
	RelativeLayout rl_wait_rev;
	@ViewInject(R.id.rl_order)
	RelativeLayout rl_order;

	@ViewInject(R.id.rl_feedback)
	RelativeLayout rl_feedback;
	@ViewInject(R.id.rl_address)
	RelativeLayout rl_address;

	@ViewInject(R.id.rl_setting)
	RelativeLayout rl_setting;
	@ViewInject(R.id.rl_favorite)
	RelativeLayout rl_favorite;
	@ViewInject(R.id.rl_coupons)
	RelativeLayout rl_coupons; // 优惠券

	@ViewInject(R.id.rl_points)
	RelativeLayout rl_points; // 积分

	@ViewInject(R.id.rl_personal_data)
	RelativeLayout personalData;

	@ViewInject(R.id.tv_to_be_paid)
	TextView tv_to_be_paid;
	@ViewInject(R.id.tv_to_be_shipped)
	TextView tv_to_be_shipped;
	@ViewInject(R.id.tv_tobereceived)
	TextView tv_tobereceived;
	@ViewInject(R.id.tv_refundreturned)
	TextView tv_refundreturned;
	@ViewInject(R.id.tv_pay_counts)
	TextView tv_pay_counts;
	@ViewInject(R.id.tv_rev_counts)
	TextView tv_rev_counts;
	/**
	 * Reassigned on each GetInfo call.
	 */
	private RequestParams params;
	private HttpUtils utils;

	@Override
	public View initView() {
		View view = View.inflate(mainActivity, R.layout.fragment_me, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(
					mainActivity);
			tintManager.getConfig();
			// 激活状态栏着色
			tintManager.setStatusBarTintEnabled(true);
			// 设置状态栏的背景
			tintManager.setStatusBarTintResource(R.drawable.user_statebar_bg);
		}
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void InitData() {
		utils = new HttpUtils();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the profile header each time the fragment resumes, so changes made in other
		// screens show on return.
		GetInfo();
	}

	/**
	 * 个人信息的点击事件
	 */
	@OnClick(R.id.rl_personal_data)
	private void rl_personal_data(View v) {
		Intent intent = new Intent(mainActivity, PersonalData.class);
		startActivity(intent);

	}

	/**
	 * 优惠券的点击事件
	 */
	@OnClick(R.id.rl_coupons)
	private void rl_coupons(View v) {
		startActivity(new Intent(mainActivity, CouponsActivity.class));
	}

	/**
	 * 积分的点击事件
	 */
	@OnClick(R.id.rl_points)
	private void rl_points(View v) {
		startActivity(new Intent(mainActivity, PointsActivity.class));
	}

	/**
	 * 我的反馈的点击事件
	 */
	@OnClick(R.id.rl_feedback)
	private void rl_feedback(View v) {
		Intent intent = new Intent(mainActivity, FeedBackActivity.class);
		startActivity(intent);
	}

	/*
	 * 收藏的点击事件
	 */
	@OnClick(R.id.rl_favorite)
	private void rl_favorite(View v) {
		Intent intent = new Intent(mainActivity, FavoriteActivity.class);
		startActivity(intent);
	}

	/**
	 * 地址的点击事件
	 */
	@OnClick(R.id.rl_address)
	private void rl_address(View v) {
		Intent intent = new Intent(mainActivity, AddressActivity.class);
		startActivity(intent);
	}

	/*
	 * 设置的点击事件
	 */
	@OnClick(R.id.rl_setting)
	private void rl_setting(View v) {
		Intent intent = new Intent(mainActivity, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 待付款的点击事件
	 */
	@OnClick(R.id.rl_wait_pay)
	private void rl_wait_pay(View v) {
		startActivity(new Intent(mainActivity, ToBePaidActivity.class));
	}

	/**
	 * 待发货的点击事件
	 */
	@OnClick(R.id.tv_to_be_shipped)
	private void tv_to_be_shipped(View v) {
		// Tapping this text starts no screen.
		;
	}

	/**
	 * 待收货的点击事件
	 */
	@OnClick(R.id.rl_wait_rev)
	private void rl_wait_rev(View v) {
		startActivity(new Intent(mainActivity, GoodsToBeReceivedActivity.class));

	}

	/**
	 * 退货的点击事件
	 */
	@OnClick(R.id.tv_refundreturned)
	private void tv_refundreturned(View v) {

	}

	/**
	 * 订单的点击事件
	 */
	@OnClick(R.id.rl_order)
	private void rl_order(View v) {
		Intent intent = new Intent(mainActivity, OrderActivity.class);
		startActivity(intent);
	}

	/**
	 * 消息的点击事件
	 */
	@OnClick(R.id.Iv_Message)
	private void Iv_Message(View v) {
		startActivity(new Intent(mainActivity, NewInfoActivity.class));
	};

	/**
	 * 获取个人信息的数据的方法
	 */
	private void GetInfo() {
		// The profile is requested with the client_no saved in SPFTool.
		params = new RequestParams();
		params.addBodyParameter("client_no",
				SPFTool.getString(mainActivity, "client_no"));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.USER_PERSONHOME,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The dialog is closed before parsing, so it also closes when the reply is
						// dropped by a JSON error.
						CloseProgressDialog();
						JSONObject object;
						try {
							object = new JSONObject(response.result);
							String returnCode = object.getString("returnCode");
							if (returnCode.equals("1")) {
								JSONObject obj = object
										.getJSONObject("returnNote");
								String head_pic = obj.getString("head_pic");
								String nickname = obj.getString("nickname");
								// The reply names the to-be-paid count obligation and the
								// to-be-received count unreceived; unshipped and return are read
								// but not displayed.
								String payment = obj.getString("obligation");
								String delivery = obj.getString("unshipped");
								String receiving = obj.getString("unreceived");
								String returns = obj.getString("return");
								ImageLoader imgload = ImageLoader.getInstance();
								// The default avatar is shown while loading and on failure, and
								// the image is cached in memory and on disk.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageOnLoading(
												R.drawable.default_avatar) // 加载时显示
										.showImageOnFail(
												R.drawable.default_avatar) // 加载失败显示
										.cacheInMemory(true) // 缓存在内存中
										.cacheOnDisk(true) // 缓存在磁盘中
										.considerExifParams(true)
										.build();
								// head_pic is appended to Constant.APP_PATH to form the image
								// address.
								imgload.displayImage(Constant.APP_PATH
										+ head_pic, avatar, options);
								username.setText(nickname);
								// A count of zero or less hides the badge but keeps its space;
								// e.g. "3" shows 3 and "0" hides it.
								if (Integer.parseInt(payment) <= 0) {
									tv_pay_counts.setVisibility(View.INVISIBLE);
								} else {
									tv_pay_counts.setVisibility(View.VISIBLE);
									tv_pay_counts.setText(payment);
								}
								if (Integer.parseInt(receiving) <= 0) {
									tv_rev_counts.setVisibility(View.INVISIBLE);
								} else {
									tv_rev_counts.setVisibility(View.VISIBLE);
									tv_rev_counts.setText(receiving);
								}

							} else {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	@Override
	public void onVisiable() {
		// Refetches the header whenever the tab becomes visible, in addition to onResume.
		GetInfo();
	}

	@Override
	public void onInvisiable() {
		super.onInvisiable();
	}

}

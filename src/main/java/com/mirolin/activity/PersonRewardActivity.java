/*
 * Shows a user's profile header and list of ReWard entries for the client number passed in the
 * launching Intent under "share_no". onCreate inflates and injects the views, then creates the
 * HTTP client and binds an empty list to the adapter, and only then starts two independent POST
 * requests that both send that number as client_no. One fills the name, age, school, avatar and
 * counters; the other appends ReWard rows to the shared list and refreshes the adapter. A
 * returnCode other than "1" shows the server's returnNote as a toast.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolin.adapter.FolderAdapter;
import com.mirolin.adapter.PersonRewardAdapter;
import com.mirolin.bean.ReWard;
import com.mirolin.utils.Utility;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonRewardActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	ListView listview;
	/**
	 * Each request method reassigns this field, so it only ever holds the parameters of the most
	 * recently started request.
	 */
	private RequestParams params;
	private HttpUtils utils;
	private Context context;
	private String share_no;
	@ViewInject(R.id.tv_reward_count)
	TextView tv_reward_count;// 共获得若干个打赏
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_share_count)
	TextView tv_share_count;// 共分享若干篇文章
	@ViewInject(R.id.tv_school)
	TextView tv_school;
	@ViewInject(R.id.tv_age)
	TextView tv_age;
	@ViewInject(R.id.tv_reward_collect)
	TextView tv_reward_collect;// 被收藏了若干篇文章
	private List<ReWard> list;
	private PersonRewardAdapter adapter;
	private FolderAdapter fadapter;
	/**
	 * Not annotated, so it is looked up by hand in initView after injection.
	 */
	CircleImageView civ_avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		LoadData("2");
		LoadRewardList();
	}

	private void initData() {
		context = this;
		utils = new HttpUtils();
		initProgressDialog("数据加载中...");
		share_no = getIntent().getStringExtra("share_no");
		list = new ArrayList<ReWard>();
		// The adapter keeps this same list instance, so rows that LoadRewardList appends show up
		// once notifyDataSetChanged is called.
		adapter = new PersonRewardAdapter(this, list);
		listview.setAdapter(adapter);
		Utility.setListViewHeightBasedOnChildren(listview);
	}

	private void initView() {
		setContentView(R.layout.activity_person_reward);
		ViewUtils.inject(this);
		civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
	}

	@OnClick(R.id.iv_back)
	private void back(View view) {
		this.finish();
	}

	/**
	 * The type value is sent as given; the only caller here passes "2".
	 */
	private void LoadData(String type) {
		params = new RequestParams();
		params.addBodyParameter("client_no", share_no);
		params.addBodyParameter("type", type);
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.LIBRARY_FILE_PERSONLIBRARY, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// Both requests open the same progress dialog, and whichever callback runs
						// closes it.
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// getString throws JSONException for a missing key, which the catch
							// below only logs, so any setText calls already made stay on screen.
							String returnCode = object.getString("returnCode");
							if (returnCode.equals("1")) { // 请求成功
								JSONObject returnNote = object
										.getJSONObject("returnNote");
								String reward_count = returnNote
										.getString("reward_count");
								// Counts are wrapped in parentheses, e.g. a reward_count of "5" is
								// shown as "(5)".
								tv_reward_count.setText("(" + reward_count
										+ ")");
								String share_count = returnNote
										.getString("share_count");
								String head_portrait = returnNote
										.getString("head_portrait");
								String nickname = returnNote
										.getString("nickname");
								String age = returnNote.getString("age");
								String school = returnNote.getString("school");
								ImageLoader.getInstance().displayImage(
										head_portrait, civ_avatar);
								tv_name.setText(nickname);
								tv_share_count.setText("(" + share_count + ")");
								tv_school.setText(school);
								tv_age.setText(age);
							} else {
								// On failure returnNote is read as a plain message string, while
								// on success it is an object.
								showShortToast(object.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Rows are appended without clearing the list first, so a second call would add the same
	 * entries again.
	 */
	private void LoadRewardList() {
		params = new RequestParams();
		params.addBodyParameter("client_no", share_no);
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.LIBRARY_FILE_PERSONREWARD, params,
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							String returnCode = object.getString("returnCode");
							if (returnCode.equals("1")) { // 请求成功
								JSONArray returnNote = object.getJSONArray("returnNote");
								for (int i = 0; i < returnNote.length(); i++) {
									JSONObject obj = returnNote.getJSONObject(i);
									// Each array element needs all twelve keys; a missing one
									// throws and stops the loop, leaving earlier rows in the list
									// without the adapter being notified.
									list.add(new ReWard(obj.getString("content"), obj.getString("discuss_count"),
											obj.getString("gender"), obj.getString("head_portrait"), obj.getString("id"),
											obj.getString("money"), obj.getString("nickname"), obj.getString("read"),
											obj.getString("time"), obj.getString("title"), obj.getString("user_no"),
											obj.getString("parent_id")));
								}
								adapter.notifyDataSetChanged();
								// Called again here so the helper runs on the list with its new
								// rows, not the empty list it saw in initData.
								Utility.setListViewHeightBasedOnChildren(listview);
							} else {
								showShortToast(object.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}

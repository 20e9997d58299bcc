/*
 * Shows one reward post passed in as the "reward" intent extra, together with its discussion list
 * and the actions on it. onCreate injects the views, fills the header from the extra and starts
 * three requests: the comment list, a read report and the viewer's like and seek-reward state. It
 * then builds the two bottom popups. Each request method builds a fresh params object, posts it
 * through the shared utils client and opens and closes the progress dialog around the call. The
 * adapter's row callbacks store the tapped row in rewardWho, and the comment-reward and
 * comment-like requests read it back to pick the target in commList.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolin.adapter.RewardReplyAdapter;
import com.mirolin.adapter.RewardReplyAdapter.onShangClick;
import com.mirolin.adapter.RewardReplyAdapter.onZanClick;
import com.mirolin.bean.ReWard;
import com.mirolin.utils.DensityUtil;
import com.mirolin.utils.SPFTool;
import com.mirolin.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏详情界面
 */

public class RewardActivity extends BaseActivity {
	/**
	 * Set to this in initView; the helpers below use it for preferences, toasts, views and density
	 * conversion.
	 */
	private Context context;
	@ViewInject(R.id.lv_reward)
	ListView lv_reward;
	@ViewInject(R.id.ll)
	LinearLayout ll;
	@ViewInject(R.id.iv_operate)
	ImageView iv_operate;
	private PopupWindow pw_operate;
	private PopupWindow pw_seek_reward;
	/** 回复打赏popuwiondow */
	private PopupWindow reply_pw;
	/** 发布者 */
	@ViewInject(R.id.tv_money)
	TextView tv_money;
	@ViewInject(R.id.avatar)
	CircleImageView avatar;
	@ViewInject(R.id.iv_gender)
	ImageView iv_gender;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	@ViewInject(R.id.ll_image)
	LinearLayout ll_image;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	/** 分割线 */
	@ViewInject(R.id.v_line)
	View v_line;

	/** 底部标志 */
	@ViewInject(R.id.ll_buttom)
	LinearLayout ll_buttom;

	/** 评论数据 */
	private List<ReWard> commList;
	private HttpUtils utils;
	/**
	 * Id of the post taken from the extra; it is sent as parent_id or reward_id in every request
	 * about this post.
	 */
	private String id;
	/**
	 * Client number of the poster; it is compared with the stored login to set isSelf and is sent
	 * as "issuer" and "share_no".
	 */
	private String user_no;
	/**
	 * Each request method overwrites this field with a new object before sending, so a request
	 * already sent keeps the object it was given.
	 */
	private RequestParams params;
	private RewardReplyAdapter adapter;
	/**
	 * True when the stored "client_no" preference equals the poster's user_no; the adapter and the
	 * bottom bar depend on it.
	 */
	private boolean isSelf;
	/** 是否显示软键盘 */
	private boolean ishow = false;
	/** 标记被赏人的位置 */
	int rewardWho = 0;
	@ViewInject(R.id.iv_seek_reward)
	ImageView iv_seek_reward;
	@ViewInject(R.id.tv_seek_reward)
	TextView tv_seek_reward;
	@ViewInject(R.id.iv_like)
	ImageView iv_like;
	@ViewInject(R.id.tv_like)
	TextView tv_like;
	@ViewInject(R.id.iv_reply)
	ImageView iv_reply;
	@ViewInject(R.id.tv_reply)
	TextView tv_reply;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView sets the layout and injects views that initData fills, initData
		// creates the adapter that initEvent registers on, and the popups are built before any
		// click can show them.
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
		initSeekRewardPopupWindow();
		initReplyRewardPopupWindow();
	}

	private void initView() {
		setContentView(R.layout.activity_reward);
		// Injection must follow setContentView, because the annotated fields and @OnClick methods
		// are looked up in the inflated layout.
		ViewUtils.inject(this);
		context = this;
		utils = new HttpUtils();
		// Prepared before initData starts the first request, whose onStart calls
		// showProgressDialog.
		initProgressDialog("加载中...");
	}

	private void initData() {
		// The extra must be present, because reWard is dereferenced on the next line.
		ReWard reWard = (ReWard) getIntent().getSerializableExtra("reward");
		id = reWard.getId();
		user_no = reWard.getUser_no();
		ImageLoader.getInstance().displayImage(
				Constant.APP_PATH + reWard.getHead_portrait(), avatar);
		String picture = reWard.getPicture();
		/** 加载图片 */
		if (!TextUtils.isEmpty(picture)) {
			ll_image.setVisibility(View.VISIBLE);
			String[] pic = new String[3];
			// Comma-separated names become one 80dp image each, so "a.jpg,b.jpg" gives two views;
			// a name without a comma becomes a one-element array.
			if (picture.contains(",")) {
				pic = picture.split(",");
			} else {
				pic = new String[] { picture };
			}
			for (int i = 0; i < pic.length; i++) {
				ImageView iv = new ImageView(context);
				// Each picture is an 80dp square converted to pixels, with a 10dp right margin
				// between pictures.
				int size = DensityUtil.dip2px(context, 80);
				ImageLoader.getInstance().displayImage(Constant.APP_PATH + pic[i],
						iv);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						size, size);
				lp.rightMargin = DensityUtil.dip2px(context, 10);
				iv.setLayoutParams(lp);
				ll_image.addView(iv);
			}
		} else {
			ll_image.setVisibility(View.GONE);
		}
		tv_name.setText(reWard.getNickname());
		tv_title.setText(reWard.getTitle());
		tv_content.setText(reWard.getContent());
		tv_time.setText(reWard.getTime());
		// An empty money value, or the literal string "null", shows "0印币"; any other value such as
		// "12" shows "12印币".
		tv_money.setText((TextUtils.isEmpty(reWard.getMoney()) || reWard
				.getMoney().equals("null")) ? 0 + "印币" : reWard.getMoney()
				+ "印币");
		// Only the exact value "女" selects the female icon; every other value gets the male icon.
		if (reWard.getGender().equals("女")) {
			iv_gender.setImageResource(R.drawable.feman);
		} else {
			iv_gender.setImageResource(R.drawable.man);
		}
		commList = new ArrayList<ReWard>();
		isSelf = SPFTool.getString(context, "client_no").equals(
				reWard.getUser_no());
		// The adapter holds the same commList instance, so loadList can clear and refill it and
		// then call notifyDataSetChanged.
		adapter = new RewardReplyAdapter(this, commList, isSelf);
		lv_reward.setAdapter(adapter);
		// The poster cannot act on their own post, so the operate icon, the bottom action bar and
		// its divider are hidden; everyone else sees them.
		if (isSelf) {
			iv_operate.setVisibility(View.INVISIBLE);
			ll_buttom.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
		} else {
			iv_operate.setVisibility(View.VISIBLE);
			ll_buttom.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
		}
		/** 加载列表 */
		loadList();
		/** 上报阅读 */
		look();
		/** 获取当前打赏的状态 */
		getState();
	}

	private void initEvent() {
		adapter.setonShangClick(new onShangClick() {

			@Override
			public void onclick(int position) {
				// The position from the adapter is used as an index into commList, which is the
				// adapter's own list.
				rewardWho = position;
				// The amount picked in this popup goes through finishClick to RewardOther, which
				// rewards the author of row rewardWho.
				pw_seek_reward.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
			}
		});
		adapter.setonZanClick(new onZanClick() {

			@Override
			public void onclick(int position) {
				rewardWho = position;
				// Type "reward_discuss" makes like() send the comment's own id as parent_id
				// instead of the post id.
				like("reward_discuss");
			}
		});
		/** 跳转到评论人个人打赏记录界面 */
		lv_reward.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RewardActivity.this,
						PersonRewardActivity.class);
				// Opens the reward records of the comment's author, passing that author's
				// client_no as "share_no".
				intent.putExtra("share_no", commList.get(position)
						.getClient_no());
				startActivity(intent);
			}
		});

	}

	@OnClick(R.id.iv_back)
	private void back(View v) {
		this.finish();
	}

	/** 底部操作菜单 */
	@OnClick(R.id.iv_operate)
	private void Operate(View v) {
		// Built on the first click and reused after that; the cancel handler closes it only while
		// it is showing.
		if (pw_operate == null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			View view = View.inflate(getApplicationContext(),
					R.layout.dialog_buttom_operate, null);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pw_operate.isShowing()) {
						pw_operate.dismiss();
					}
				}
			});
			// Full screen width and one fifth of the screen height, so a 1920px tall display gives
			// a 384px popup.
			pw_operate = new PopupWindow(view, width, wm.getDefaultDisplay()
					.getHeight() / 5, true);
			pw_operate.setOutsideTouchable(true);
			pw_operate.setFocusable(true);
			pw_operate.setBackgroundDrawable(getResources().getDrawable(
					android.R.color.transparent));
			pw_operate.setAnimationStyle(R.style.mydialog_anim);
		}
		pw_operate.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
	}

	/** 需要打赏的界面 */
	private void initSeekRewardPopupWindow() {
		// Built once from onCreate, so pw_seek_reward exists before any row's reward callback can
		// show it.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_buttom_reward, null);
		final EditText et_input = (EditText) view.findViewById(R.id.et_input);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_shang = (TextView) view.findViewById(R.id.tv_shang);
		LinearLayout ll_one_dollar = (LinearLayout) view
				.findViewById(R.id.ll_one_dollar);
		LinearLayout ll_three_dollar = (LinearLayout) view
				.findViewById(R.id.ll_three_dollar);
		LinearLayout ll_five_dollar = (LinearLayout) view
				.findViewById(R.id.ll_five_dollar);

		// Height is a quarter of the screen plus 20px, so a 1920px display gives 500px.
		pw_seek_reward = new PopupWindow(view, width, wm.getDefaultDisplay()
				.getHeight() / 4 + 20, true);
		pw_seek_reward.setOutsideTouchable(true);
		pw_seek_reward.setFocusable(true);
		pw_seek_reward.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		pw_seek_reward.setAnimationStyle(R.style.mydialog_anim);
		pw_seek_reward.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		et_input.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While ishow is false, a touch moves the popup 400px above lv_reward at a height
				// of 500px. It opens the keyboard only when isActive() reports false. The next
				// touch just resets ishow, so the move repeats on the touch after that. Returning
				// false lets the EditText still take focus and the cursor.
				if (ishow == false) {
					Display display = getWindowManager().getDefaultDisplay();
					pw_seek_reward.update(lv_reward, 0, -400,
							display.getWidth(), 500);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					boolean isActive = imm.isActive();
					if (!isActive) {
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						ishow = true;
					}
				} else {
					ishow = false;
				}
				return false;
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw_seek_reward.isShowing()) {
					pw_seek_reward.dismiss();
				}
			}
		});
		tv_shang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends whatever was typed, unchecked, so an empty field is sent as an empty money
				// value.
				finishClick(et_input, et_input.getText().toString());
			}
		});
		ll_one_dollar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three preset buttons send fixed amounts of 1, 3 and 5.
				finishClick(et_input, "1");
			}
		});
		ll_three_dollar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishClick(et_input, "3");
			}
		});
		ll_five_dollar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishClick(et_input, "5");
			}
		});
	}

	/**
	 * Closes the popup and hides the keyboard before sending, then clears the field. The amount
	 * was already read into myet, so clearing does not change the request.
	 */
	private void finishClick(EditText et_input, String myet) {
		pw_seek_reward.dismiss();
		// peekDecorView returns null when the window has no decor yet, and then the keyboard step
		// is skipped.
		View vw = getWindow().peekDecorView();
		if (vw != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);
		}
		/** 请求http完成打赏功能 */
		RewardOther(myet);
		et_input.setText("");
	}

	/** 求打赏 */
	@OnClick(R.id.ll_seek_reward)
	private void SeekReward(View v) {
		// Calls the no-argument SeekReward overload, which sends the request.
		SeekReward();

	}

	/** 发表评论 */
	@OnClick(R.id.ll_reply_reward)
	private void ReplyReward(View v) {
		// reply_pw is created in onCreate, so it exists by the time this click handler runs.
		reply_pw.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
	}

	private void initReplyRewardPopupWindow() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View view = View.inflate(getApplicationContext(),
				R.layout.dialog_buttom_reply, null);
		final EditText et = (EditText) view.findViewById(R.id.et);
		TextView tv_send = (TextView) view.findViewById(R.id.tv_send);

		et.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ishow == false) {
					Display display = getWindowManager().getDefaultDisplay();
					// Same touch handling as the reward input, but with a 65px upward offset and a
					// 200px height.
					reply_pw.update(lv_reward, 0, -65, display.getWidth(), 200);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					boolean isActive = imm.isActive();
					if (!isActive) {
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						ishow = true;
					}
				} else {
					ishow = false;
				}
				return false;
			}
		});

		tv_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the popup and hides the keyboard, posts the typed text as a comment, then
				// empties the field for the next comment.
				reply_pw.dismiss();
				View vw = getWindow().peekDecorView();
				if (vw != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);
				}
				Comment(et.getText().toString());
				et.setText("");
			}
		});
		// One eighth of the screen height; for example, 1920px gives a 240px bar.
		reply_pw = new PopupWindow(view, width, wm.getDefaultDisplay()
				.getHeight() / 8, true);
		reply_pw.setOutsideTouchable(true);
		reply_pw.setFocusable(true);
		reply_pw.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.white));
		reply_pw.setAnimationStyle(R.style.mydialog_anim);
		// INPUT_METHOD_NEEDED lets the focusable popup take keyboard input for its EditText.
		reply_pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}

	/** 点赞 */
	@OnClick(R.id.ll_like_reward)
	private void LikeReward(View v) {
		// Type "reward" makes like() send the post id, and on success it switches the bottom like
		// icon.
		like("reward");
	}

	@OnClick(R.id.ll_top)
	private void Personnal_center(View v) {
		// Tapping the header opens the poster's reward records, keyed by the poster's user_no.
		Intent intent = new Intent(this, PersonRewardActivity.class);
		intent.putExtra("share_no", user_no);
		startActivity(intent);
	}

	private void loadList() {
		// Requests the comments whose parent is this post, using type "reward_discuss".
		params = new RequestParams();
		params.addBodyParameter("parent_id", id);
		params.addBodyParameter("type", "reward_discuss");
		utils.send(HttpMethod.POST, Constant.REWARD_DISCUSSLIST,
				params, new RequestCallBack<String>() {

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
					public void onSuccess(ResponseInfo<String> info) {
						CloseProgressDialog();
						// The old rows are dropped and the view is refreshed before parsing, so
						// stale comments vanish even when the server reports an error.
						commList.clear();
						adapter.notifyDataSetChanged();
						try {
							JSONObject object = new JSONObject(info.result);
							String code = object.getString("returnCode");
							// Code "1" means returnNote holds the comment array; any other code
							// means returnNote is a message, which is shown as a toast.
							if (code.equals("1")) {
								JSONArray array = object
										.getJSONArray("returnNote");
								for (int i = 0; i < array.length(); i++) {
									// getString throws JSONException for a missing key, which ends
									// the loop at the catch below.
									JSONObject obj = (JSONObject) array.get(i);
									String client_no = obj
											.getString("client_no");
									String id = obj.getString("id");
									String time = obj.getString("time");
									String nickname = obj.getString("nickname");
									String head_portrait = obj
											.getString("head_portrait");
									String gender = obj.getString("gender");
									String content = obj.getString("content");
									String favor_number = obj
											.getString("favor_number");
									commList.add(new ReWard(client_no, content,
											favor_number, gender, head_portrait,
											id, nickname, time));
								}
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 给评论人打赏 */
	private void RewardOther(String moeny) {
		params = new RequestParams();
		// The payer is the logged-in user and the payee is the author of comment rewardWho; money
		// is the string chosen in the popup.
		params.addBodyParameter("award_no",
				SPFTool.getString(context, "client_no"));
		params.addBodyParameter("money", moeny);
		params.addBodyParameter("getaward_no",
				commList.get(rewardWho).getClient_no());
		utils.send(HttpMethod.POST, Constant.REWARD_AWARD, params,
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
					public void onSuccess(ResponseInfo<String> info) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(info.result);
							String code = object.getString("returnCode");
							// Both outcomes show the server's returnNote, and no local state
							// changes.
							if (code.equals("1")) {
								showShortToast(object.getString("returnNote"));
							} else {
								showShortToast(object.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 评论 */
	private void Comment(String word) {
		// Posts the text as a "reward_discuss" comment on this post from the logged-in user.
		params = new RequestParams();
		params.addBodyParameter("client_no",
				SPFTool.getString(context, "client_no"));
		params.addBodyParameter("reward_id", id);
		params.addBodyParameter("content", word);
		params.addBodyParameter("type", "reward_discuss");
		utils.send(HttpMethod.POST, Constant.REWARD_DISCUSS, params,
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
					public void onSuccess(ResponseInfo<String> info) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(info.result);
							String code = object.getString("returnCode");
							// On success the reply button is marked as commented and the list is
							// reloaded so the new comment shows.
							if (code.equals("1")) {
								showShortToast(object.getString("returnNote"));
								/** 评论成功 改变图标的状态 */
								iv_reply.setImageResource(R.drawable.reward_reply_finish);
								tv_reply.setText("已评论");
								loadList();
							} else {
								showShortToast(object.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 上报当前打赏的查看次数 */
	private void look() {
		// Reports one view of this post; the returned code is read but not acted on.
		params = new RequestParams();
		params.addBodyParameter("reward_id", id);
		utils.send(HttpMethod.POST, Constant.REWARD_READ, params,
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
					public void onSuccess(ResponseInfo<String> info) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(info.result);
							object.getString("returnCode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 点赞打赏信息或评论 */

	private void like(final String type) {
		params = new RequestParams();
		// A post like targets the post id; a comment like targets the id of comment rewardWho.
		params.addBodyParameter("parent_id", type.equals("reward") ? id : commList.get(rewardWho).getId());
		/** 当前用户的id */
		params.addBodyParameter("client_no",
				SPFTool.getString(context, "client_no"));
		params.addBodyParameter("type", type);
		utils.send(HttpMethod.POST, Constant.REWARD_FAVOR, params,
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
					public void onSuccess(ResponseInfo<String> info) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(info.result);
							String code = object.getString("returnCode");
							if (code.equals("1")) {
								showShortToast(object.getString("returnNote"));
								/** 喜欢, 更新图标状态 */
								if (type.equals("reward")) {
									iv_like.setImageResource(R.drawable.reward_like);
									tv_like.setText("已赞");
								}
								loadList();
							} else {
								showShortToast(object.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 获取当前打赏信息的状态 */
	private void getState() {
		// Asks the server for this user's like and seek-reward state on the post, so the bottom
		// buttons match it when the page opens.
		params = new RequestParams();
		params.addBodyParameter("reward_id", id);
		params.addBodyParameter("client_no",
				SPFTool.getString(context, "client_no"));
		utils.send(HttpMethod.POST, Constant.REWARD_REWARDINFO, params,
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
					public void onSuccess(ResponseInfo<String> info) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(info.result);
							String code = object.getString("returnCode");
							if (code.equals("1")) {
								JSONObject obj = object
										.getJSONObject("returnNote");
								String parent_id = obj.getString("parent_id");
								String ask_reward_staus = obj
										.getString("ask_reward_status");
								// The literal string "null" in parent_id means no like exists,
								// giving the unliked icon and "赞"; any other value shows "已赞".
								if (parent_id.equals("null")) {
									iv_like.setImageResource(R.drawable.reward_no_like);
									tv_like.setText("赞");
								} else {
									iv_like.setImageResource(R.drawable.reward_like);
									tv_like.setText("已赞");
								}
								// In the same way, "null" in ask_reward_status means the user has
								// not asked for a reward yet.
								if (ask_reward_staus.equals("null")) {
									iv_seek_reward
											.setImageResource(R.drawable.seek_reward);
									tv_seek_reward.setText("求打赏");
								} else {
									iv_seek_reward
											.setImageResource(R.drawable.seek_reward_finish);
									tv_seek_reward.setText("已求打赏");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 请求打赏 */
	private void SeekReward() {
		// Sends the reward id, the requesting user and the poster as "issuer".
		params = new RequestParams();
		params.addBodyParameter("reward_id", id);
		params.addBodyParameter("client_no",
				SPFTool.getString(context, "client_no"));
		params.addBodyParameter("issuer", user_no);
		utils.send(HttpMethod.POST, Constant.REWARD_ASKREWARD, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseProgressDialog();
						System.out.println("onFailure求打赏 " + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(info.result);
							String code = object.getString("returnCode");
							// On success the seek-reward button switches to its done icon and
							// "已求打赏", matching what getState shows later.
							if (code.equals("1")) {
								showShortToast(object.getString("returnNote"));
								/** 请求成功 改变状态 */
								iv_seek_reward
										.setImageResource(R.drawable.seek_reward_finish);
								tv_seek_reward.setText("已求打赏");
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

/*
 * Lets the user write a reward post with a title, content, an optional money amount and up to
 * three pictures, and posts it to Constant.REWARD_ADDREWARD. Pictures come from the camera or
 * gallery through a SelectPicPopupWindow whose buttons call back into onClick. onActivityResult
 * crops or saves the image to temp_cropped.jpg under IMG_PATH, shows a thumbnail in ll_image and
 * uploads the file. Each upload's reply adds a server-side picture name to ImageList, and
 * SubmitReward joins that list with commas into the picture field. The two radio buttons show or
 * hide the money row and decide whether money is sent.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.mirolin.utils.DensityUtil;
import com.mirolin.utils.FileTool;
import com.mirolin.utils.PhotoUtilChange;
import com.mirolin.utils.SPFTool;
import com.mirolin.view.SelectPicPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布悬赏
 * 
 */
public class PublishRewardActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Kept so onClick can dismiss the popup after one of its buttons is tapped.
	 */
	private SelectPicPopupWindow mPhotoPopupWindow;

	@ViewInject(R.id.ll_root)
	LinearLayout ll_root;
	@ViewInject(R.id.et_title)
	EditText et_title;
	@ViewInject(R.id.et_content)
	EditText et_content;
	@ViewInject(R.id.et_money)
	EditText et_money;
	@ViewInject(R.id.rb_no_reward) 
	RadioButton rb_no_reward;
	
	@ViewInject(R.id.rb_reward) 
	RadioButton rb_reward;

	private HttpUtils utils;
	/**
	 * Request code for the camera; its result is passed on to cropping under REQ_ZOOM_CODE.
	 */
	private static final int REQ_TAKE_CODE = 100;
	/**
	 * Request code shared by the gallery pick and the crop; both results are handled as a finished
	 * image in onActivityResult.
	 */
	private static final int REQ_ZOOM_CODE = 101;
	/**
	 * Directory on external storage where taken, picked and cropped images are written; the upload
	 * reads temp_cropped.jpg from it.
	 */
	private static String IMG_PATH = FileTool.getSDPath() + File.separator
			+ "myphoto";
	/**
	 * Picture names returned by the upload endpoint, in upload order; only successful uploads are
	 * added, while thumbnails are added before the upload runs.
	 */
	private List<String> ImageList = new ArrayList<String>();
	@ViewInject(R.id.ll_image)
	LinearLayout ll_image;
	
	@ViewInject(R.id.ll_set_money)
	LinearLayout ll_set_money;
	/**
	 * Replaced by both SubmitReward and uploadPhoto on each request.
	 */
	private RequestParams params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_publish_reward);
		ViewUtils.inject(this);
	}

	private void initData() {
		utils = new HttpUtils();
		initProgressDialog("正在提交..");
	}

	private void initEvent() {
		// Each listener acts only when its own button becomes checked: rb_reward shows the money
		// row, rb_no_reward hides it.
		rb_reward.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ll_set_money.setVisibility(View.VISIBLE);
				}
			}
		});
		rb_no_reward.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ll_set_money.setVisibility(View.GONE);
				}
			}
		});
	}

	// 返回
	@OnClick(R.id.btn_back)
	private void back(View v) {
		finish();
	}

	//发布悬赏
	@OnClick(R.id.btn_publish_reward)
	private void publishReward(View v) {
		SubmitReward();
	}

	@OnClick(R.id.btn_choose_image)
	private void addImage(View v) {
		// Opens the picture-source popup only while fewer than three uploaded names are held; at
		// three the tap does nothing.
		if (ImageList.size() < 3 && ImageList.size() >= 0) {
			mPhotoPopupWindow = PhotoUtilChange.getPicPopupWindow(this, this,
					ll_root);
		}
	}

	private void SubmitReward() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		// Title and content are required; money is not checked here, so an empty money field is
		// sent as is when rb_reward is checked.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			showShortToast("请填写完整信息!");
		} else {
			params = new RequestParams();
			params.addBodyParameter("client_no", SPFTool.getString(context,"client_no"));
			params.addBodyParameter("title",title);
			params.addBodyParameter("content", content);
			// Joins names without a trailing comma, e.g. [a.jpg, b.jpg] gives "a.jpg,b.jpg" and an
			// empty list gives "".
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ImageList.size(); i++) {
				sb.append(ImageList.get(i));
				if (i != ImageList.size() - 1) {
					sb.append(",");
				}
			}
			params.addBodyParameter("picture", sb + "");
			// set is "1" for a reward post and "0" otherwise, and money is forced to "0" when no
			// reward is chosen.
			params.addBodyParameter("set", rb_reward.isChecked() ? "1" : "0");
			params.addBodyParameter("money", rb_reward.isChecked() ? money : "0");
			
			utils.send(HttpRequest.HttpMethod.POST, Constant.REWARD_ADDREWARD, params,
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
								JSONObject obj = new JSONObject(responseInfo.result);
								// On success the server's note is shown and the screen closes; on
								// any other code it stays open for another try.
								if (obj.getString("returnCode").equals("1")) {
									showShortToast(obj.getString("returnNote"));
									finish();
								} else { // 失败
									showShortToast(obj.getString("returnNote"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	private void uploadPhoto(File file) {
		params = new RequestParams();
		// The image is sent as a multipart file under the field name reward.
		params.addBodyParameter("reward",file);
		utils.send(HttpRequest.HttpMethod.POST, Constant.REWARD_REWARDPIC, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showShortToast("信息提交失败");
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							if (obj.getString("returnCode").equals("1")) {
								// On success, returnNote carries the stored picture name rather
								// than a message, and that name is what SubmitReward later sends.
								String imgName = obj.getString("returnNote");
								ImageList.add(imgName);
							} else {
								// 失败
								showShortToast(obj.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Dismissed first so the popup closes whichever button was tapped.
		if (mPhotoPopupWindow != null) {
			mPhotoPopupWindow.dismiss();
		}

		switch (v.getId()) {

		// 拍摄图片
		case R.id.btn_take_photo:
			System.out.println("IMG_PATH btn_take_photo " + IMG_PATH);
			PhotoUtilChange.TakePhoto(this, REQ_TAKE_CODE, IMG_PATH);
			break;
		// 相册选取
		case R.id.btn_pick_photo:
			System.out.println("IMG_PATH btn_pick_photo " + IMG_PATH);
			PhotoUtilChange.selectPhtot(this, REQ_ZOOM_CODE, IMG_PATH);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip both branches but still reach super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_TAKE_CODE:// 拍照
				// A camera shot is not used directly; it is sent to crop, whose result comes back
				// as REQ_ZOOM_CODE.
				PhotoUtilChange.startPhotoCrop(this, REQ_ZOOM_CODE, IMG_PATH);
				break;
			case REQ_ZOOM_CODE:// 选择相册
				// The image is then read back from temp_cropped.jpg under IMG_PATH in both the
				// crop and gallery cases, so what is shown and uploaded is whatever that file
				// holds.
				PhotoUtilChange.savePicked(this, data, IMG_PATH); // 相册未裁剪时返回的是所选图片的uri
				File tempFile = new File(IMG_PATH, "temp_cropped.jpg");
				Uri imageUri = Uri.fromFile(tempFile);
				Bitmap rawPhoto = PhotoUtilChange.decodeUriAsBitmap(this, imageUri);
				
				// 显示图片
				ImageView iv = new ImageView(context);

				// Thumbnail is 30dp square with 10dp side margins, converted to pixels for the
				// screen density.
				int size = DensityUtil.dip2px(context, 30);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						size, size);
				layoutParams.leftMargin=DensityUtil.dip2px(context, 10);
				layoutParams.rightMargin=DensityUtil.dip2px(context, 10);
				iv.setLayoutParams(layoutParams);
				iv.setImageBitmap(rawPhoto);
				ll_image.addView(iv);
				// 上传图片
				uploadPhoto(tempFile);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

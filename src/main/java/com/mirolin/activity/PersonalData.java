/*
 * Shows and edits the signed-in user's profile, identified by the "client_no" value kept through
 * SPFTool. loadData fetches the profile from USER_INFO and fills the text views and avatar. Most
 * fields are edited in child activities started with REQUESTCODE, and onActivityResult reloads the
 * profile when they return. Gender and enrollment year are chosen in dialogs and posted straight
 * to EDIT_USER_INFO. The avatar goes through a popup, the camera or gallery, a crop step and an
 * upload to UPLOAD_PHOTO, and the returned path is then saved through EDIT_USER_INFO before
 * another reload. Every request reuses the params field and the one progress dialog.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolin.utils.FileTool;
import com.mirolin.utils.PhotoUtilChange;
import com.mirolin.utils.SPFTool;
import com.mirolin.view.CircleImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener because it passes itself into
 * PhotoUtilChange.getPicPopupWindow, and onClick handles the take-photo and pick-photo buttons.
 */
public class PersonalData extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	TextView title;
	CircleImageView civ_avatar;
	private Context context;
	@ViewInject(R.id.tv_nickname)
	TextView tv_nickname;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_gender)
	TextView tv_gender;
	@ViewInject(R.id.tv_id)
	TextView tv_id;
	@ViewInject(R.id.tv_telephone)
	TextView tv_telephone;
	@ViewInject(R.id.tv_school)
	TextView tv_school;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.tv_inschool)
	TextView tv_inschool;
	@ViewInject(R.id.tv_sign)
	TextView tv_sign;
	@ViewInject(R.id.ll_root)
	LinearLayout ll_root;

	private SelectPicPopupWindow mPhotoPopupWindow;
	/**
	 * Kept as a field because both the positive-button listener and
	 * CustomerDatePickerDialog.onDateChanged read it after construction.
	 */
	CustomerDatePickerDialog mDialog;

	private HttpUtils utils;
	private RequestParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		loadData();
	}

	/**
	 * returnPhotoPath starts as null so uploadImagePathFromServices sends nothing until a photo
	 * upload has returned a path.
	 */
	private void initData() {
		context = this;
		utils = new HttpUtils();
		initProgressDialog("正在加载...");
		// 用于存放拍照和裁剪所生成图片的目录
		photoPath = new File(IMG_PATH);
		// 如果目录不存在，则创建
		if (!photoPath.exists()) {
			photoPath.mkdirs();
		}
		returnPhotoPath = null;
	}

	/**
	 * ViewUtils.inject must run before title is used, since title is only set by injection.
	 */
	private void initView() {
		setContentView(R.layout.activity_personal_data);
		ViewUtils.inject(this);
		title.setText("我的资料");
		civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
	}

	@OnClick(R.id.iv_back)
	private void back(View view) {
		this.finish();
	}

	@OnClick(R.id.rl_change_avatar)
	private void ChangeAvatar(View view) { // 更换头像
		mPhotoPopupWindow = PhotoUtilChange.getPicPopupWindow(this,
				this, ll_root);
	}

	@OnClick(R.id.rl_my_auth)
	private void identification(View view) { // 我的认证
		startActivity(new Intent(this, IdentificationActivity.class));
	}

	@OnClick(R.id.rl_change_phonenum)
	private void ChangePhoneNum(View view) { // 更换手机号码
		startActivity(new Intent(this, ChangeTelephoneActivity.class));
	}

	@OnClick(R.id.rl_change_nick)
	private void EditNickName(View view) { // 编辑昵称
		Intent intent = new Intent(this, ChangeNickNameActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	@OnClick(R.id.rl_change_name)
	private void EditName(View view) { // 修改姓名
		Intent intent = new Intent(this, ChangeNameActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	@OnClick(R.id.rl_change_gender)
	private void ChangeGender(View view) { // 修改性别
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("性别");
		final String[] items = new String[] { "男", "女" };
		// Index 2 is past both item indices (0 and 1), so neither option matches the initial
		// check.
		builder.setSingleChoiceItems(items, 2,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!TextUtils.isEmpty(items[which])) {
							// Calls the String overload of ChangeGender, not this View handler,
							// and sends the chosen label text itself as the gender value.
							ChangeGender(items[which]);
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}

	@OnClick(R.id.rl_change_school)
	private void ChangeSchool(View view) { // 修改学校
		Intent inten = new Intent(this, ChangeSchoolActivity.class);
		startActivityForResult(inten, REQUESTCODE);
	}

	@OnClick(R.id.rl_change_address)
	private void ChangeAddress(View view) { // 修改通讯地址
		Intent intent = new Intent(this, ChangeAddressActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	@OnClick(R.id.rl_change_inschool)
	private void ChangeInSchool(View view) { // 修改入学年份
		Calendar cal = Calendar.getInstance();
		// No OnDateSetListener is passed; the positive button below reads the picker's year
		// instead, and the picker starts at today's date.
		mDialog = new CustomerDatePickerDialog(this, null, cal
				.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
				.get(Calendar.DAY_OF_MONTH));
		mDialog.setTitle("入学年份");
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = mDialog.getDatePicker();
						int year = datePicker.getYear();
						// The label is updated before the server answers, and uploadYear does not
						// reload the profile, so the label keeps the picked year even if the post
						// fails.
						tv_inschool.setText(year + "");
						uploadYear(year);
					}
				});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		mDialog.show();
		// Searched only after show(), when the dialog's view tree has been built.
		DatePicker dp = findDatePicker((ViewGroup) (mDialog).getWindow()
				.getDecorView());
		// Hides the second and third views inside the picker's first nested group, leaving the
		// first one visible; which fields these are depends on the platform's DatePicker layout,
		// and the casts assume that nesting.
		if (dp != null) {
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
					.getChildAt(2).setVisibility(View.GONE);
			((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
					.getChildAt(1).setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.rl_change_sign)
	private void ChangeSign(View view) { // 修改签名
		Intent intent = new Intent(this, ChangeSignActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * Searches depth-first and returns the first DatePicker found, or null when the group is null
	 * or contains none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * 修改性别
	 */
	private void ChangeGender(final String gender) {
		// On success the profile is reloaded, so tv_gender shows the value the server stored.
		params = new RequestParams();
		params.addBodyParameter("gender", gender);
		params.addBodyParameter("client_no", SPFTool.getString(context,
				"client_no"));
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.EDIT_USER_INFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseProgressDialog();
						showShortToast(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String rCode = obj.getString("returnCode");
							if (rCode.equals("1")) { // 请求成功
								showShortToast(obj.getString("returnNote"));
								loadData();
							} else {
								showShortToast(obj.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 加载用户个人数据 */
	private void loadData() {
		// Fields arrive as strings; a JSON null comes back from getString as the text "null",
		// which is why each value is compared with "null" before it is shown.
		params = new RequestParams();
		params.addBodyParameter("client_no", SPFTool.getString(context,
				"client_no"));
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.USER_INFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseProgressDialog();
						showShortToast(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String rCode = obj.getString("returnCode");
							if (rCode.equals("1")) { // 请求成功
								JSONObject object = obj
										.getJSONObject("returnNote");
								String id = object.getString("client_no");
								String head_portrait = object
										.getString("head_portrait");
								String nickname = object.getString("nickname");
								String name = object.getString("realname");
								String gender = object.getString("gender");
								String school = object.getString("school");
								String telephone = object.getString("telephone");
								String address = object.getString("address");
								String sign = object.getString("signature");
								String entrance_time = object
										.getString("entrance_time");
								ImageLoader loader = ImageLoader.getInstance();
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageOnLoading(
												R.drawable.default_avatar) // 设置图片下载期间显示的图片
										.showImageOnFail(
												R.drawable.default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
										.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
										.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
										.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
										.build();
								// head_portrait is a path relative to Constant.APP_PATH; the
								// default avatar is shown while loading and when loading fails.
								loader.displayImage(Constant.APP_PATH
										+ head_portrait, civ_avatar, options);
								// Saves the full avatar URL and the nickname through SPFTool under
								// "avatar" and "name".
								SPFTool.putString(context, "avatar",
										Constant.APP_PATH + head_portrait);
								SPFTool.putString(context, "name", nickname);
								// "null" values are shown as a single space, except the signature,
								// which gets a fixed placeholder sentence.
								tv_nickname.setText(nickname.equals("null") ? " "
										: nickname);
								tv_name.setText(name.equals("null") ? " " : name);
								tv_id.setText(id.equals("null") ? " " : id);
								tv_telephone
										.setText(telephone.equals("null") ? " "
												: telephone);
								tv_gender.setText(gender.equals("null") ? " "
										: gender);
								tv_school.setText(school.equals("null") ? " "
										: school);
								tv_address
										.setText(address.equals("null") ? " "
												: address);
								tv_inschool
										.setText(entrance_time.equals("null") ? " "
												: entrance_time);
								tv_sign.setText(sign.equals("null") ? "这个人很懒，什么都没留下！"
										: sign);
							} else {
								showShortToast(obj.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Only shows the server's message either way; the year label was already set by the dialog.
	 */
	private void uploadYear(int year) {
		params = new RequestParams();
		params.addBodyParameter("entrance_time", year + "");
		params.addBodyParameter("client_no", SPFTool.getString(context,
				"client_no"));
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.EDIT_USER_INFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						CloseProgressDialog();
						showShortToast(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							String rCode = obj.getString("returnCode");
							if (rCode.equals("1")) { // 请求成功
								showShortToast(obj.getString("returnNote"));
							} else {
								showShortToast(obj.getString("returnNote"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * An inner, non-static class, because onDateChanged reaches the enclosing activity's mDialog
	 * field.
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {
		public CustomerDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			// Each change of the picker retitles the dialog with the year followed by the
			// character 年, e.g. 2015 becomes "2015年".
			mDialog.setTitle(year + "年");
		}
	}

	/***************************************** 调用系统相机截图发送给服务器 *******************************************************/

	/* 用来标识请求照相功能的activity */
	private static final int REQ_TAKE_CODE = 100;
	/* 请求截图的activity */
	private static final int REQ_ZOOM_CODE = 102;
	/**
	 * Shared by every child editor activity, so any result with this code triggers a profile
	 * reload.
	 */
	private static final int REQUESTCODE = 1000;
	/* 用来保存图片选取和拍摄后存放图片的完整路径的变量 */
	private static String IMG_PATH = FileTool.getSDPath() + File.separator
			+ "myphoto";
	/**
	 * Created in initData if it is missing.
	 */
	private File photoPath;// 图片存放的文件夹
	/* 裁剪后选中的头像图片 */
	private static Bitmap bitmapSelected = null;
	/**
	 * Set from the upload reply and read by uploadImagePathFromServices.
	 */
	private String returnPhotoPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload comes before the cancel check, so a cancelled editor also refreshes the
		// profile.
		if (REQUESTCODE == requestCode) {
			loadData();
		}
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		// A camera shot goes on to the crop step under REQ_ZOOM_CODE; a gallery pick is launched
		// with REQ_ZOOM_CODE, so both routes end in the next case.
		case REQ_TAKE_CODE:
			PhotoUtilChange.startPhotoCrop(PersonalData.this,
					REQ_ZOOM_CODE, IMG_PATH);

			break;
		case REQ_ZOOM_CODE:
			PhotoUtilChange.savePicked(this, data, IMG_PATH); // 相册未裁剪时返回的是所选图片的uri
			// The preview and the upload both use the file temp_cropped.jpg inside IMG_PATH.
			File pic = new File(IMG_PATH, "temp_cropped.jpg");
			Uri uri = Uri.fromFile(pic);
			bitmapSelected = PhotoUtilChange.decodeUriAsBitmap(
					PersonalData.this, uri);
			// The new avatar is shown locally before the upload result is known.
			civ_avatar.setImageBitmap(bitmapSelected);
			uploadPhoto(pic);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the image as the multipart field "realcheck", without client_no; on success the
	 * returned path is handed on to uploadImagePathFromServices.
	 */
	private void uploadPhoto(File file) {
		params = new RequestParams();
		params.addBodyParameter("realcheck", file);
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.UPLOAD_PHOTO, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only shows a toast and does not reload the profile, so
						// the local preview stays on screen.
						showShortToast("信息提交失败");
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							String rCode = object.getString("returnCode");
							if (rCode.equals("1")) { // 请求成功
								// 将服务器返回的图片路径交给修改头像的方法
								returnPhotoPath = object
										.getString("returnNote");
								uploadImagePathFromServices();
							} else { // 上传失败: 提示, 并重新显示服务器上的头像
								showShortToast(object.getString("returnNote"));
								loadData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 修改头像
	 */
	private void uploadImagePathFromServices() {
		// Skips the request when no upload has yet returned a path.
		if (returnPhotoPath != null) {
			params = new RequestParams();
			params.addBodyParameter("head_portrait", returnPhotoPath);
			params.addBodyParameter("client_no", SPFTool.getString(context,
					"client_no"));
			utils.send(HttpRequest.HttpMethod.POST,
					Constant.EDIT_USER_INFO, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							CloseProgressDialog();
							showShortToast(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							CloseProgressDialog();
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								String rCode = obj.getString("returnCode");
								if (rCode.equals("1")) { // 请求成功
									showShortToast(obj.getString("returnNote"));
									loadData();
								} else {
									showShortToast(obj.getString("returnNote"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed on every click, before the button is checked.
		if (mPhotoPopupWindow != null) {
			mPhotoPopupWindow.dismiss();
		}
		switch (v.getId()) {
		// Both buttons pass IMG_PATH so their results are written under the same directory that
		// onActivityResult reads from.
		case R.id.btn_take_photo:
			// 拍照
			PhotoUtilChange.TakePhoto(PersonalData.this,
					REQ_TAKE_CODE, IMG_PATH);
			break;
		case R.id.btn_pick_photo:
			// 相册选取
			PhotoUtilChange.selectPhtot(PersonalData.this,
					REQ_ZOOM_CODE, IMG_PATH);
			break;

		default:
			break;
		}
	}
}

/*
 * Collects a real name, an ID card number and a card photo, and submits them for identity
 * verification. The photo comes from the camera or the gallery and is cropped into
 * temp_cropped.jpg under IMG_PATH. onActivityResult shows that image and uploadPhoto sends it, and
 * the server's returnNote becomes returnPhotoPath. BtnUpload refuses to submit until name, card
 * and that path are all non-empty, then POSTs them with client_no and closes on a returnCode of
 * "1".
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolin.utils.FileTool;
import com.mirolin.utils.PhotoUtilChange;
import com.mirolin.utils.SPFTool;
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

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentificationActivity extends BaseActivity {
	/**
	 * Used only for the camera shot, which still has to be cropped.
	 */
	private static final int PHOTO_CAPTURE = 17;
	/**
	 * Shared by the gallery pick and the crop step, since both write temp_cropped.jpg and are
	 * handled the same way.
	 */
	private static final int PHOTO_RESULT = 18;
	
	/**
	 * Assigned in initData; photo() and BtnUpload use it, so they rely on initData having run.
	 */
	private Context context;
	@ViewInject(R.id.tv_title)
	TextView title;
	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.et_card)
	EditText et_card;
	@ViewInject(R.id.iv_photo)
	ImageView iv_photo;
	
	private HttpUtils utils;
	private RequestParams params;
	/**
	 * Stays null until a photo upload succeeds, which blocks BtnUpload.
	 */
	private String returnPhotoPath; //返回的图片存储路径
	/**
	 * Computed once when the class loads; both temp.jpg and temp_cropped.jpg live in this
	 * directory.
	 */
	private static String IMG_PATH = FileTool.getSDPath() + File.separator + "myphoto";
	private File photoPath;
	/**
	 * Static, so the last decoded bitmap is held at class level rather than per screen.
	 */
	private static Bitmap bitmapSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initData() {
		context = this;
		utils = new HttpUtils();
		photoPath = new File(IMG_PATH);
		// mkdirs also creates missing parents so the camera and crop steps have a directory to
		// write into; its result is not checked.
		if (!photoPath.exists()) {
			photoPath.mkdirs();
		}
		initProgressDialog("正在提交数据...");
		// A new screen starts with no uploaded photo, so a submit requires a fresh upload.
		returnPhotoPath = null;
	}

	private void initView() {
		setContentView(R.layout.activity_identification);
		ViewUtils.inject(this);
		title.setText("实名认证");
	}
	
	@OnClick(R.id.ll_back)
	private void back(View v) {
		finish();
	}
	
	@OnClick(R.id.btn_upload)
	private void BtnUpload(View v) {
		String name = et_name.getText().toString().trim();
		String card = et_card.getText().toString().trim();
		// TextUtils.isEmpty treats null as empty, so a photo that has not been uploaded gives the
		// same toast as a blank field.
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(card) || TextUtils.isEmpty(returnPhotoPath)){
			showShortToast("请填写信息");
			return;
		}
		params = new RequestParams();
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
		params.addBodyParameter("realname", name);
		params.addBodyParameter("id_card", card);
		// Sends the server-side path returned by uploadPhoto, not the image file itself.
		params.addBodyParameter("card_pic", returnPhotoPath);
		utils.send(HttpRequest.HttpMethod.POST, Constant.UPLOAD_AUTHENTICATE, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				showShortToast("信息提交失败");
				CloseProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					if (obj.getString("returnCode").equals("1")) {
						showShortToast(obj.getString("returnNote"));
						finish();
					} else {
						showShortToast(obj.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@OnClick(R.id.btn_photo)
	private void photo(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(new String[]{"拍照","相册"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the first item, the camera; any other choice opens the gallery.
				if (which == 0) {
					TakePhoto();
				} else {
					selectPhtot();
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * 直接拍照并保存到本地目录
	 */
	private void TakePhoto(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to temp.jpg, which onActivityResult then passes to
		// startPhotoCrop.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMG_PATH,"temp.jpg")));
		startActivityForResult(intent, PHOTO_CAPTURE);
		
	}
	
	/**
	 * 从相册选择照片
	 */
	private void selectPhtot() {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// These extras ask the picker to crop and write its output to temp_cropped.jpg, so it
		// returns under PHOTO_RESULT just like the crop step.
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);// 不需要返回相应的参数值
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMG_PATH, "temp_cropped.jpg")));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 设置输出的格式
		intent.putExtra("noFaceDetection", true);// 方式:如果为true，不进行面部识别判断
		startActivityForResult(intent, PHOTO_RESULT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel at any step ends that flow, so nothing is uploaded and returnPhotoPath keeps
		// its previous value.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// The camera result starts the crop, which returns later through this method as
		// PHOTO_RESULT.
		if (requestCode == PHOTO_CAPTURE) {
			Uri uri = Uri.fromFile(new File(IMG_PATH, "temp.jpg"));
			startPhotoCrop(uri);
		}
		if (requestCode == PHOTO_RESULT) {
			PhotoUtilChange.savePicked(this, data, IMG_PATH); // 相册未裁剪时返回的是所选图片的uri
			File file = new File(IMG_PATH, "temp_cropped.jpg");
			Uri uriTemp = Uri.fromFile(file);
			bitmapSelected = PhotoUtilChange.decodeUriAsBitmap(this, uriTemp); // 解析裁剪后的bitmap
			iv_photo.setImageBitmap(bitmapSelected);
			// The upload starts right after the image is shown; the photo only counts for
			// BtnUpload once that reply succeeds.
			uploadPhoto(file);
		}
	}
	
	private void uploadPhoto(File file) {
		params = new RequestParams();
		// The file is sent as the request body under the field name realcheck.
		params.addBodyParameter("realcheck", file);
		utils.send(HttpRequest.HttpMethod.POST, Constant.UPLOAD_PHOTO, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				showShortToast("信息提交失败");
				CloseProgressDialog();				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Any other code leaves returnPhotoPath unchanged with no message, so submit
					// stays blocked unless an earlier upload succeeded.
					if(object.getString("returnCode").equals("1")){
						returnPhotoPath = object.getString("returnNote"); //图片上传成功的服务器存储地址
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/*** 
	 * 开始裁剪图片 
	 */
	public void startPhotoCrop(Uri uri) {
		// Writes its result to the same temp_cropped.jpg that the gallery path uses, so both flows
		// end in one handler.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// crop＝true 是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("scale", true);
		intent.putExtra("output", Uri.fromFile(new File(IMG_PATH,"temp_cropped.jpg")));
		intent.putExtra("return-data", false);// 设置为不返回数据
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());// 设置输出的格式
		intent.putExtra("noFaceDetection", true);// 方式:如果为true，不进行面部识别判断
		startActivityForResult(intent, PHOTO_RESULT); // 调用系统相机进行裁剪
	}
	
}

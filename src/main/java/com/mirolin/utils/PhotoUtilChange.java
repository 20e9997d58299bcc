/*
 * Starts the camera, gallery and crop screens with startActivityForResult and fixes where their
 * output lands in imgPath. The caller tells the steps apart by requestCode and reads the images
 * back from disk. A camera shot goes through TakePhoto and then startPhotoCrop. A gallery pick
 * goes through selectPhtot and then savePicked, which covers pickers that ignored the crop extras.
 * Both paths end at temp_cropped.jpg, which decodeUriAsBitmap can load.
 */
package com.mirolin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.mirolin.view.SelectPicPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、从相册选取、裁剪图片. 图片放在调用者给的目录imgPath下: 相机拍的照片存为temp.jpg,
 * 裁剪(相册选取时也一并裁剪)的结果存为temp_cropped.jpg
 */
public class PhotoUtilChange {

	/**
	 * 在parent底部弹出选择图片的窗口(拍照/从相册选择/取消), 按钮点击交给listener
	 */
	public static SelectPicPopupWindow getPicPopupWindow(Activity activity, View.OnClickListener listener, View parent) {
		SelectPicPopupWindow window = new SelectPicPopupWindow(activity, listener);
		// The window is shown at once at the bottom of parent's window; the caller keeps the
		// returned window so its listener can dismiss it.
		window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return window;
	}

	/**
	 * 直接拍照, 保存为imgPath/temp.jpg
	 */
	public static void TakePhoto(Activity activity, int requestCode, String imgPath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the photo to this file instead of returning it in
		// the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath, "temp.jpg")));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相册选择照片并裁剪, 结果保存为imgPath/temp_cropped.jpg
	 */
	public static void selectPhtot(Activity activity, int requestCode, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// A picker that honours these extras crops the image before returning; one that ignores
		// them leaves the copy to savePicked.
		putCropExtras(intent, imgPath);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪拍好的照片imgPath/temp.jpg, 结果保存为imgPath/temp_cropped.jpg
	 */
	public static void startPhotoCrop(Activity activity, int requestCode, String imgPath) {
		// Reads temp.jpg, so it only makes sense after TakePhoto's result has arrived.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(imgPath, "temp.jpg")), "image/*");
		putCropExtras(intent, imgPath);
		activity.startActivityForResult(intent, requestCode);
	}

	private static void putCropExtras(Intent intent, String imgPath) {
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);// 不返回数据, 写到输出文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath, "temp_cropped.jpg")));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
	}

	/**
	 * 相册不理会裁剪参数时返回所选图片的uri, 不写imgPath/temp_cropped.jpg: 把所选图片复制过去(复制失败则删掉旧文件)
	 */
	public static void savePicked(Context context, Intent data, String imgPath) {
		File out = new File(imgPath, "temp_cropped.jpg");
		// Skips when nothing was picked, or when the picker already wrote temp_cropped.jpg itself,
		// since opening the output file for writing would empty the very file being read.
		if (data == null || data.getData() == null || data.getData().equals(Uri.fromFile(out)))
			return;
		try {
			InputStream in = context.getContentResolver().openInputStream(data.getData());
			OutputStream os = new FileOutputStream(out);
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;)
				os.write(buf, 0, n);
			os.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			out.delete();
		}
	}

	/**
	 * 获取图片bitmap, 读不到时返回null
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// Also returns null when the data is not an image, since decodeStream returns null in
			// that case.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

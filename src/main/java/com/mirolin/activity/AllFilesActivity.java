/*
 * Top-level file browser. It first fetches the client's folders and appends them as entries
 * flagged false. Only after that response is handled does it fetch the client's files sorted by
 * name and append them flagged true, so folders precede files in one list. Tapping a folder opens
 * AllFileActivity with its id. Tapping a file offers view, add or cancel: view needs an existing
 * local copy found by name in the database, and add opens PrintSetting. A static reference to the
 * live instance lets AllFileActivity close this screen when it hands a file on.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.mirolin.adapter.AllFilesAdapter;
import com.mirolin.application.SysApplication;
import com.mirolin.bean.MFile;
import com.mirolin.db.DbHelper;
import com.mirolin.utils.SPFTool;
import com.mirolin.utils.Utility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFilesActivity extends BaseActivity {

	private HttpUtils utils;
	private RequestParams params;
	private AllFilesAdapter adapter;
	List<MFile> list;
	@ViewInject(R.id.listview)ListView listview;
	@ViewInject(R.id.tv_title)TextView tv_title;
	/**
	 * Set in onCreate and cleared in onDestroy; it holds the most recently created instance.
	 */
	private static AllFilesActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_files);
		instance = this;
		initView();
		initData();
		initEvent();
	}
	
	public static AllFilesActivity getInstance(){
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the reference, and that newer reference must
		// not be nulled.
		if (instance == this)
			instance = null;
	}

	private void initView() {
		ViewUtils.inject(this);
		tv_title.setText("继续添加");
	}

	private void initData() {
		SysApplication.getInstance().addActivity(this);
		list = new ArrayList<MFile>();
		utils = new HttpUtils();
		adapter = new AllFilesAdapter(list, this);
		listview.setAdapter(adapter);
		FolderList();
	}

	private void initEvent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Entries built in FolderList carry false and those built in loadFileList carry
				// true. This check is how a row is told apart as a file or a folder.
				if(list.get(position).isFileType()){
					final int pos = position;
					AlertDialog.Builder builder = new AlertDialog.Builder(AllFilesActivity.this);
					final String[] item = { "查看", "添加", "取消" };
					builder.setItems(item, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								MFile mfile = list.get(pos);
								MFile file = DbHelper.findFirst(Selector.from(MFile.class)
										.where("name", "=", mfile.getName()));
								if (file != null && file.getLocalpath() != null) {
									String ss = file.getLocalpath();
									if (!TextUtils.isEmpty(ss)
											&& new File(ss).exists()) {
										Intent intent = new Intent(
												context,
												MuPDFActivity.class);
										mfile.setFile_type("1");
										intent.putExtra("file",
												mfile);
										startActivity(intent);
										// Only this screen is finished here, unlike the same
										// branch in AllFileActivity, which also closes the folder
										// browser.
										finish();
									} else {
										Toast.makeText(context,
												"文件不存在，请先下载!",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(context,
											"文件不存在，请先下载!",
											Toast.LENGTH_SHORT).show();
								}

							} else if (which == 1) {
								Intent intent = new Intent(AllFilesActivity.this, PrintSetting.class);
								MFile mFile = list.get(pos);
								mFile.setFile_type("1");
								intent.putExtra("file", mFile);
								startActivity(intent);
								finish();
							} else if (which == 2) {
								dialog.dismiss();
							}

						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}else{
					Intent intent = new Intent(AllFilesActivity.this, AllFileActivity.class);
					// getFid() supplies the folder_id extra. The screen is started without finish,
					// so this one stays behind it unless AllFileActivity closes it through
					// getInstance.
					intent.putExtra("folder_id", list.get(position).getFid());
					startActivity(intent);
				}
			}
		});
	}

	private void FolderList() {
		params = new RequestParams();
		params.addBodyParameter("client_no", SPFTool.getString(this, "client_no"));
		utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_MYFOLDER, params, new RequestCallBack<String>() {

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
				// Neither request clears the list, so each response appends to what is already
				// there.
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if(object.getString("returnCode").equals("1")){
						JSONArray returnNote = object.getJSONArray("returnNote");
						for(int i=0; i<returnNote.length(); i++){
							JSONObject obj = (JSONObject) returnNote.get(i);
							// Folders carry no time, type or size, so "0" fills those slots, and
							// the false flag marks the entry as a folder.
							list.add(new MFile(obj.getString("id"), obj.getString("name"), "0", "0", "0", false));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					adapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(listview);
					// 文件夹之后再加载文件
					loadFileList();
				}
			}
		});
	}

	private void loadFileList() {
		params = new RequestParams();
		params.addBodyParameter("client_no", SPFTool.getString(this, "client_no"));
		// The server sorts by name, and entries are appended in the order they are received.
		params.addBodyParameter("sort", "name");
		utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_LIST, params, new RequestCallBack<String>() {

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
					if(object.getString("returnCode").equals("1")){
						JSONArray array = object.getJSONArray("returnNote");
						for(int i=0; i<array.length(); i++){
							JSONObject obj = (JSONObject) array.get(i);
							String id = obj.getString("id");
							String name = obj.getString("name");
							String type = obj.getString("type");
							String size = obj.getString("size");
							// The value is discarded, yet a missing url still throws and stops
							// parsing at that entry.
							obj.getString("url");
							String time = obj.getString("time");
							list.add(new MFile(id, name, time, type, size, true));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					adapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(listview);
				}
			}
		});
	}
	@OnClick(R.id.tv_back) private void back(View v){
		finish();
	}

}

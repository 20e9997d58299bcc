/*
 * Lets the user move one file, given by the file_id extra, into a folder tapped in a grid, or out
 * of folders through the tv_myfolder label. init reads the extras before initView builds the grid,
 * so the adapter is built from the folder list passed in, and initEvent then wires grid taps to
 * loadData. Both moves POST through the shared HttpUtils and show the progress dialog prepared in
 * init. On a returnCode of "1" they set result 1 and close, so the calling screen can react.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mirolin.adapter.FolderAdapter;
import com.mirolin.bean.Folder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderListActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	TextView title;
	@ViewInject(R.id.gridview)
	GridView gridview;
	@ViewInject(R.id.tv_myfolder)
	TextView tv_myfolder;
	
	private HttpUtils utils;
	private RequestParams params;
	
	/**
	 * Replaced in init by the folderlist extra, so this initial empty list is not what the grid
	 * shows.
	 */
	List<Folder> list = new ArrayList<Folder>();
	/**
	 * Read once in init and sent unchanged as file_id by both the move-in and move-out requests.
	 */
	private String file_id;
	/**
	 * When true, initView hides the move-out label.
	 */
	private boolean isMyFolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView needs list and isMyFolder from init, and initEvent needs
		// gridview, which exists only after injection in initView.
		init();
		initView();
		initEvent();
	}
	
	private void init() {
		Intent intent = getIntent();
		isMyFolder = intent.getBooleanExtra("isMyFolder", false);
		file_id = intent.getStringExtra("file_id");
		// The extra must hold a serializable List of Folder; the adapter and the click handler
		// both index into this same list.
		list = (List<Folder>) intent.getSerializableExtra("folderlist");
		utils = new HttpUtils();
		// Sets the text of the progress dialog that each request's onStart shows.
		initProgressDialog("正在移动...");
	}

	private void initView() {
		setContentView(R.layout.activity_folderlist);
		ViewUtils.inject(this);
		title.setText("文件夹列表");
		if (isMyFolder) {
			// INVISIBLE keeps the label's space in the layout rather than collapsing it as GONE
			// would.
			tv_myfolder.setVisibility(View.INVISIBLE);
		}
		gridview.setAdapter(new FolderAdapter(context, list));
	}
	
	@OnClick(R.id.tv_myfolder)
	private void MoveToMyFolder(View v) {
		MoveOutFolder();
	}
	
	private void initEvent() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The adapter was built on this same list, so the tapped position maps straight to
				// a Folder, whose id becomes folder_id.
				loadData(list.get(position).getId());
			}
		});
	}
	
	private void MoveOutFolder() {
		// A fresh RequestParams per request; the shared field is overwritten each time.
		params = new RequestParams();
		params.addBodyParameter("file_id", file_id);
		System.out.println("fileid " + file_id);
		utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_OUTFOLDER, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				CloseProgressDialog();
				showShortToast(message);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					// Any other returnCode leaves the screen open with no message, and a JSON
					// parse error is only logged.
					if (obj.getString("returnCode").equals("1")) {
						showShortToast(obj.getString("returnNote"));
						// Result 1 tells the caller that a move happened; leaving through back
						// sets no result here.
						setResult(1);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		});
	}
	
	private void loadData(String folder_id) {
		params = new RequestParams();
		// Same file_id as MoveOutFolder, plus the target folder id.
		params.addBodyParameter("file_id", file_id);
		params.addBodyParameter("folder_id", folder_id);
		utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_PLACEFOLDER, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				CloseProgressDialog();
				showShortToast(message);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					if (obj.getString("returnCode").equals("1")) {
						showShortToast(obj.getString("returnNote"));
						setResult(1);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		});
	}

	@OnClick(R.id.ll_back)
	private void back(View v) {
		finish();
	}
	
}

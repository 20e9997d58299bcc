/*
 * Trash-bin screen that lists deleted files from the server and lets the user tick them, then
 * restore them or delete them for good. The ticked state is stored on each MFile in flist, which
 * the adapter also shows. SelectAll ticks every row. Restore and Delete each build a JSON array of
 * the ticked ids, post it to their endpoint and, on success, call FileReceList to reload the whole
 * list from the server.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolin.adapter.FileRecoverAdapter;
import com.mirolin.bean.MFile;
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

import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileRecoverActivity extends BaseActivity {
	
	@ViewInject(R.id.listview)
	ListView listview;
	@ViewInject(R.id.tv_title)
	TextView title;
	@ViewInject(R.id.tv_selectall)
	TextView tv_selectall;
	
	private FileRecoverAdapter adapter;
	private List<MFile> flist;
	
	private HttpUtils utils;
	private RequestParams params;
	/**
	 * Holds the indexes of the ticked rows as strings; only its size is read, to decide whether
	 * anything was selected.
	 */
	private List<String> restorePos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView(){
		setContentView(R.layout.activity_diskrece);
		ViewUtils.inject(this);
		title.setText("废纸篓");
	}
	
	private void initData(){
		utils = new HttpUtils();
		// The progress dialog text is set before any request calls showProgressDialog.
		initProgressDialog("数据加载中...");
		restorePos = new ArrayList<String>();
		flist = new ArrayList<MFile>();
		adapter = new FileRecoverAdapter(context, flist);
		listview.setAdapter(adapter);
		
		FileReceList();
	}

	@OnClick(R.id.ib_back)
	private void btn_back(View view){
		finish();
	}
	
	private void FileReceList() {
		// Cleared before sending so that a reload after restore or delete replaces the rows; the
		// adapter learns of the change only in the callback's finally block.
		flist.clear();
		params = new RequestParams();
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
		params.addBodyParameter("p", "1");
		utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_RUBBISHLIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				CloseProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				CloseProgressDialog();
				try {
					JSONObject obj = new JSONObject(response.result);
					String code = obj.getString("returnCode");
					if(code.equals("1")){
						JSONArray array = obj.getJSONArray("returnNote");
						for(int i=0;i<array.length();i++){
							JSONObject object = (JSONObject) array.get(i);
							String id = object.getString("id");  
							String name = object.getString("name");	//文件名
							String type = object.getString("type");	//文件类型
							String size = object.getString("size"); //大小
							String time = object.getString("time"); //时间
							
							MFile file= new MFile();
							file.setFid(id);
							file.setName(name);
							file.setType(type);
							file.setSize(size);
							file.setTime(time);
							
							flist.add(file);
						}
					}else{
						Toast.makeText(context, obj.getString("returnNote"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs on success, on an error code and on a parse exception, so the view
					// always matches whatever flist holds after the response.
					adapter.notifyDataSetChanged();
				}
			}
		});
		
	}
	
	@OnClick(R.id.tv_selectall)
	private void SelectAll(View view){
		// Only ever sets the flag to true, so tapping again changes nothing and never deselects.
		for (int i = 0; i < flist.size(); i++) {
			flist.get(i).setChecked(true);
		}
		adapter.notifyDataSetChanged();
	}
	
	@OnClick(R.id.btn_restore)
	private void Restore(View view){
		restorePos.clear();
		params = new RequestParams();
		// Builds the array text by hand: ticked ids 7 and 9 give [ "7", "9", with a trailing
		// comma, which is then cut before ] is added, giving ["7","9"].
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for(int i=0;i<flist.size();i++){
			if(flist.get(i).isChecked()){
				builder.append("\"");
				builder.append(flist.get(i).getFid());
				builder.append("\"");
				builder.append(",");
				restorePos.add(i+"");
			}
		}
		
		// With nothing ticked the builder holds only "[", and cutting its last character would
		// remove the bracket itself, so no request is sent.
		if(restorePos.size()==0){
			Toast.makeText(context, "请选择要还原的文件!", Toast.LENGTH_SHORT).show();
		}else{
			// Drops the trailing comma left by the last id.
			String result = builder.substring(0,builder.length()-1);
			params.addBodyParameter("file_id", result+"]");
			utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_RETURNRUBBISH, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					CloseProgressDialog();
				}

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					CloseProgressDialog();
					try {
						JSONObject obj = new JSONObject(response.result);
						String code = obj.getString("returnCode");
						if(code.equals("1")){
							// On success the list is rebuilt from the server rather than by
							// removing rows locally.
							FileReceList();
						}else{
							Toast.makeText(context, obj.getString("returnNote"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		}
			
	}
	
	/**
	 * Same flow as Restore, but it posts to the endpoint that deletes the files for good and uses
	 * its own message when nothing is selected.
	 */
	@OnClick(R.id.btn_delete)
	private void Delete(View view){
		restorePos.clear();
		params = new RequestParams();
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for(int i=0;i<flist.size();i++){
			if(flist.get(i).isChecked()){
				builder.append("\"");
				builder.append(flist.get(i).getFid());
				builder.append("\"");
				builder.append(",");
				restorePos.add(i+"");
			}
		}
		
		if(restorePos.size()==0){
			Toast.makeText(context, "请选择要删除的文件!", Toast.LENGTH_SHORT).show();
		}else{
			String result = builder.substring(0,builder.length()-1);
			params.addBodyParameter("file_id", result+"]");
			utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_DELETERUBBISH, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					CloseProgressDialog();
				}

				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					CloseProgressDialog();
					try {
						JSONObject obj = new JSONObject(response.result);
						String code = obj.getString("returnCode");
						if(code.equals("1")){
							FileReceList();
						}else{
							Toast.makeText(context, obj.getString("returnNote"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
			
	}
}

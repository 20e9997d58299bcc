/*
 * Searches files on the server and lists the matches, then opens a tapped match in MuPDFActivity
 * only if a local copy is recorded and present. Typing in the box and pressing the search icon
 * both go through loadList, which POSTs client_no and the keywords. On a reply whose code is "1",
 * loadList refills the list that FileAdapter shares. Clicking a row looks up the downloaded record
 * by file name in DbHelper and checks the file on disk before opening it.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.mirolin.adapter.FileAdapter;
import com.mirolin.bean.MFile;
import com.mirolin.db.DbHelper;
import com.mirolin.utils.SPFTool;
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

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity{
	@ViewInject(R.id.iv_search)private ImageView iv_search;
	@ViewInject(R.id.et_search)private EditText et_search;
	@ViewInject(R.id.listview)private ListView listview;
	private RequestParams params;
	private FileAdapter adapter;
	private HttpUtils utils;
	/**
	 * The same list object is handed to FileAdapter, so it is always cleared and refilled in
	 * place; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<MFile> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Injection follows setContentView so that initData and initEvent find the views already
		// bound.
		ViewUtils.inject(this);
		initView();
		initData();
		initEvent();
	}
	private void initView() {
	}

	private void initData() {
		utils=new HttpUtils();
		list = new ArrayList<MFile>();
		adapter = new FileAdapter(context, list);
		listview.setAdapter(adapter);
	}

	private void initEvent() {
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Each non-empty edit sends its own request, and responses may arrive in any
				// order, so a reply is shown only while its text is still in the box. Text is not
				// trimmed here, unlike the search button.
				if(!TextUtils.isEmpty(s)){
					loadList(s+"");
				}else{
					// Clearing the box empties the results at once, and no request is sent.
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		adapter.setOnListItemClick(new FileAdapter.onListItemClick() {
			@Override
			public void onItemClick(int position) {
				MFile mfile = list.get(position);
				// The downloaded copy is matched by name alone, so if several records share a
				// name, the first one found is used.
				MFile dbfile = DbHelper.findFirst(Selector.from(MFile.class).where("name", "=", mfile.getName()));
				// A missing record and a record with no local path both mean the file was never
				// downloaded.
				if(dbfile==null||dbfile.getLocalpath()==null){
					Toast.makeText(context, "文件不存在，请先下载!", Toast.LENGTH_SHORT).show();
				}else{
					String localpath = dbfile.getLocalpath();
					// A record can point to a file that has since been deleted, so the path is
					// checked on disk before the viewer is opened.
					if(!TextUtils.isEmpty(localpath)&&new File(localpath).exists()){
						Intent intent=new Intent(context, MuPDFActivity.class);
						// The intent carries the search-result MFile, not the database record
						// whose path was just checked.
						intent.putExtra("file", mfile);
						startActivity(intent);
					}else{
						Toast.makeText(context, "文件不存在，请先下载!", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
	}

	@OnClick(R.id.iv_search)private void ivSearch(View v){
		// The text is trimmed here, so input made only of spaces counts as empty and sends no
		// request.
		String word=et_search.getText().toString().trim();
		if(TextUtils.isEmpty(word)){
			showShortToast("请输入搜索关键字!");
		}else{
			loadList(word);
		}
	}
	@OnClick(R.id.iv_back)private void back(View v){
		finish();
	}
	
	private void loadList(final String keywords) {
		// Each call builds fresh params and overwrites the shared field.
		params = new RequestParams();
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
		params.addBodyParameter("keywords", keywords);
		utils.send(HttpRequest.HttpMethod.POST,Constant.FILES_FILESEARCH, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the results already in the list stay as they are.
				CloseProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				// A late reply for an earlier text leaves the current results alone.
				if(!keywords.trim().equals(et_search.getText().toString().trim())){
					return;
				}
				// The list is cleared before parsing, so a non-"1" code or a parse error leaves
				// the list empty.
				list.clear();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					// returnCode is compared as a string. On "1", returnNote holds the array of
					// files; otherwise it holds a message to show.
					if(object.getString("returnCode").equals("1")){
						JSONArray array = object.getJSONArray("returnNote");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj=(JSONObject)array.get(i);
							String id=obj.getString("id");
							String name=obj.getString("name");
							String type=obj.getString("type");
							String size=obj.getString("size");
							String url=obj.getString("url");
							String time=obj.getString("time");
							String pages=obj.getString("pages");
							// The constructor takes its values in the order id, name, type, url,
							// time, size, pages, which differs from the order the keys are read
							// above.
							list.add(new MFile(id,name,type,url,time,size,pages));
						}
					}else{
						showShortToast(object.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					// Running in finally, the refresh happens even after a JSON error, so the
					// cleared list is still redrawn.
					adapter.notifyDataSetChanged();		
				}
			}
		});
	}
}

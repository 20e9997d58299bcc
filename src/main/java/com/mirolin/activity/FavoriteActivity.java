/*
 * Shows the user's favorited files from the server in a swipe-menu list, where each row swipes
 * open to a print button and an unfavorite button. onCreate runs initView, initData and initEvent
 * in that order. initView injects the views. initData builds the adapter over the shared flist,
 * starts the first fetch and installs the swipe menu. initEvent routes menu taps by button index.
 * Both server callbacks change flist in place and then notify the adapter, so the adapter and the
 * requests always work on the same list object.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mirolin.adapter.FavoriteFileAdapter;
import com.mirolin.bean.MFile;
import com.mirolin.utils.DensityUtil;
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

public class FavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Filled by ViewUtils.inject in initView, so these stay null until that call has run.
	 */
	@ViewInject(R.id.tv_title)
	TextView title;
	@ViewInject(R.id.listview)
	SwipeMenuListView listview;
	
	/**
	 * Backing list handed to the adapter; it must be changed in place, because assigning a new
	 * list would leave the adapter showing the old one.
	 */
	private List<MFile> flist;
	private FavoriteFileAdapter adapter;
	private HttpUtils utils;
	/**
	 * Shared by both requests and rebuilt before each send, so parameters never carry over between
	 * calls.
	 */
	private RequestParams params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because initData sets an adapter and listeners on the injected
		// listview.
		initView();
		initData();
		initEvent();
	}
	
	private void initData(){
		utils = new HttpUtils();
		flist = new ArrayList<MFile>();
		adapter = new FavoriteFileAdapter(FavoriteActivity.this, flist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// Only sends the request; rows appear later, when the callback fills flist and notifies
		// the adapter.
		CollectList();
		
		// The order in which items are added here sets the index seen in onMenuItemClick: 0 is
		// print and 1 is unfavorite.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				// create "print" item
				SwipeMenuItem printItem = new SwipeMenuItem(
		                getApplicationContext());
				 // set item background
				printItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
		                0xC9, 0xCE)));
		           // set item width
				printItem.setWidth(DensityUtil.dip2px(context, 80));
		           // set item title
				printItem.setTitle("打印");
				// set item title fontsize
				printItem.setTitleSize(18);
				// set item title font color
				printItem.setTitleColor(Color.WHITE);
				
				menu.addMenuItem(printItem);
				
				// create "delete" item
		           SwipeMenuItem deleteItem = new SwipeMenuItem(
		                   getApplicationContext());
		           // set item background
		           deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
		                   0x3F, 0x25)));
		           // set item width
		           deleteItem.setWidth(DensityUtil.dip2px(context, 80));
		           // set item title
		           deleteItem.setTitle("取消收藏");
		           deleteItem.setTitleSize(18);
		           deleteItem.setTitleColor(Color.WHITE);
		           menu.addMenuItem(deleteItem);
			}
		};
		
		listview.setMenuCreator(creator);
	}
	
	private void initView(){
		setContentView(R.layout.activity_favorite);
		ViewUtils.inject(this);
		title.setText("收藏");
	}
	
	private void initEvent(){
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is the button's position in the swipe menu, and position is the row's
				// position in flist.
				switch (index) {
				case 0:
					Intent printIntent = new Intent(context,PrintSetting.class);
					MFile mFile = flist.get(position);
					// The file type is set to "3" on the shared list element itself before it goes
					// to PrintSetting, so the row keeps this value afterwards; passing it as an
					// extra needs MFile to be Serializable or Parcelable.
					mFile.setFile_type("3");
					printIntent.putExtra("file", mFile);
					startActivity(printIntent);
					break;
				case 1:
					CancelCollect(position);
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@OnClick(R.id.ib_back)
	private void back(View view){
		finish();
	}

	//取消收藏
	private void CancelCollect(final int position) {
		// The MFile object is captured rather than the index, so a successful reply removes that
		// same entry even if rows have moved since.
		final MFile collect = flist.get(position);
		params = new RequestParams();
		// The fid sent as collect_id is the "id" field that CollectList read from the favorites
		// record.
		params.addBodyParameter("collect_id",collect.getFid());
		utils.send(HttpRequest.HttpMethod.POST, Constant.COLLECT_DELETECOLLECT, params, new RequestCallBack<String>() {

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
					String returnCode = obj.getString("returnCode");
					// "1" means success; any other code only shows returnNote and leaves the list
					// as it is.
					if(returnCode.equals("1")){
						showShortToast(obj.getString("returnNote"));
						flist.remove(collect);
						adapter.notifyDataSetChanged();
					}else{
						showShortToast(obj.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void CollectList() {
		params = new RequestParams();
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
		// Only page 1 is requested, so later pages are never loaded.
		params.addBodyParameter("p", "1");
		utils.send(HttpRequest.HttpMethod.POST, Constant.COLLECT_PERSONCOLLECT, params, new RequestCallBack<String>() {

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
				// Cleared before parsing so that a new fetch replaces the rows instead of
				// appending to them.
				flist.clear();
				try {
					JSONObject obj = new JSONObject(response.result);
					String code = obj.getString("returnCode");
					if(code.equals("1")){
						JSONArray array = obj.getJSONArray("returnNote");
						for(int i=0;i<array.length();i++){
							// getString throws JSONException when a key is missing, which skips
							// the rest of the records and the adapter refresh.
							JSONObject object = (JSONObject) array.get(i);
							String id = object.getString("id");
							String name = object.getString("name");
							String size = object.getString("library_size");
							object.getString("nickname");
							String type = object.getString("type");
							String pages = object.getString("pages");
							
							MFile mfile = new MFile();
							mfile.setFid(id);
							mfile.setName(name);
							mfile.setSize(size);
							mfile.setPages(pages);
							
							// Only type "2" is mapped, to "pdf"; any other type leaves the MFile
							// type unset.
							switch (type) {
							case "2":
								mfile.setType("pdf");
								break;

							default:
								break;
							}
							
							flist.add(mfile);
						}
						
						adapter.notifyDataSetChanged();
					}else{
						showShortToast(obj.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

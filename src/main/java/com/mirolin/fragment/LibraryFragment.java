/*
 * Shows the document library tab: a pull-to-refresh list of documents loaded page by page, either
 * unfiltered or for a search word or tag, plus a drop-down panel of tag checkboxes. Every list
 * request goes through loadData or LibrarySearch, which share page, searched, query, list and
 * adapter; page must be set (1 for a fresh list) before either is called. A page-1 request clears
 * the list and bumps query, and each reply is dropped unless its captured query still matches, so
 * only the latest search fills the list. Tags are fetched in onStart, and initPopupWindow runs
 * only after the tag reply has filled tagList.
 */
package com.mirolin.fragment;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolin.activity.LibraryDetailActivity;
import com.mirolin.adapter.LibraryFileAdapter;
import com.mirolin.bean.Library;
import com.mirolin.bean.Tag;
import com.mirolin.utils.DateUtils;
import com.mirolin.utils.DensityUtil;
import com.mirolin.utils.SystemBarTintManager;
import com.mirolin.view.FlowLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryFragment extends BaseFragment{


	@ViewInject(R.id.back)
	private ImageButton back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.actv_search)
	private AutoCompleteTextView actv_search;
	@ViewInject(R.id.iv_image)
	private ImageView image;
	@ViewInject(R.id.iv_search)
	private ImageView iv_search;
	/**
	 * Page number sent as "p"; 1 means a fresh list that replaces the old rows, higher values
	 * append rows.
	 */
	private int page = 1;
	private int width;
	private int height;
	@ViewInject(R.id.lv_library)
	private XListView lv_library;
	private List<Library> list;
	@ViewInject(R.id.rl)
	private RelativeLayout rl;
	private LibraryFileAdapter adapter;
	private PopupWindow pw;
	private HttpUtils utils;
	private List<Tag> tagList;
	private RequestParams params;
	/**
	 * Time of the previous onStopLoad, shown as the list's last refresh time; null until the first
	 * stop.
	 */
	private String lasttime;
	/**
	 * Index in tagList and in the flow layout of the checked tag, or -1 when no tag is selected.
	 */
	int TagPosition = -1;
	private String searched;//列表当前的搜索词或标签, 为null时是全部文档
	private int query;//第1页请求的次数, 旧查询的结果不再加入列表
	
	private Handler mHandler = new Handler(){
		
	};
	@Override
	public View initView() {
		View view = View.inflate(mainActivity, R.layout.fragment_library, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(
					mainActivity);
			tintManager.getConfig();
			// 激活状态栏着色
			tintManager.setStatusBarTintEnabled(true);
			// 设置状态栏的背景颜色
			tintManager.setStatusBarTintResource(R.color.blue);
		}
		// Set by hand here, and ViewUtils.inject on the next line binds the @ViewInject fields
		// from the same view.
		lv_library = (XListView) view.findViewById(R.id.lv_library);
		ViewUtils.inject(this, view);
		tv_title.setText("文库");
		initProgressDialog("数据加载中...");
		back.setVisibility(View.INVISIBLE);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Popup width is the screen width less a 20 dp side margin.
		width = wm.getDefaultDisplay().getWidth()-DensityUtil.dip2px(mainActivity, 20);
		// Popup height is a quarter of the screen height, e.g. 480 px on a 1920 px high screen.
		height = wm.getDefaultDisplay().getHeight()/4;
		return view;
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tags are fetched again on every start, and each successful fetch runs initPopupWindow
		// once more.
		loadTag();
	}
	
	@Override
	public void InitData() {
		utils = new HttpUtils();
		tagList = new ArrayList<Tag>();
		list = new ArrayList<Library>();
		adapter = new LibraryFileAdapter(mainActivity, list);
		lv_library.setPullLoadEnable(true);
		lv_library.setAdapter(adapter);
		// Requests the first page of all documents; page is still 1 here.
		loadData();
	}

	@Override
	public void InitEvent() {
		/**
		 * 编辑框中的键盘的监听事件
		 */
		actv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean result = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					hideSoftInput();
					page=1;
					String word = actv_search.getText().toString();
					if(!TextUtils.isEmpty(word))
					{
						LibrarySearch(word);
					}else
					{
						loadData();
					}
					// Returning true marks the search key as handled; other editor actions return
					// false and keep their default handling.
					result = true;
					break;
				default:
					break;
				}
				return result;
			}
		});
		/**
		 * 进行搜索框的输入监听事件
		 */
		actv_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				page=1;
				String word = actv_search.getText().toString();
				if(!TextUtils.isEmpty(word))
				{
					LibrarySearch(word);
				}else
				{
					loadData();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		/**
		 * 搜索按钮事件
		 */
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page=1;
				String word = actv_search.getText().toString();
				if(!TextUtils.isEmpty(word))
				{
					hideSoftInput();
					LibrarySearch(word);
				}else
				{
					loadData();
				}
			}
		});
		/**
		 * ListView的Item的点击事件
		 */
		lv_library.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				Intent intent = new Intent(getActivity(), LibraryDetailActivity.class);
				// The list view's position is one ahead of the index into list, so position 1
				// opens list.get(0).
				intent.putExtra("library_id", list.get(position-1).getLibrary_id());
				intent.putExtra("share_no", list.get(position-1).getShare_no());
				intent.putExtra("library_url", list.get(position-1).getUrl());
				startActivity(intent);
			}
		});
		lv_library.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// searched tells which request built the current rows, so a refresh reloads the
				// same search or tag rather than always the full list.
				page=1;
				if(searched == null)
				loadData();else LibrarySearch(searched);
				onStopLoad();
			}
			@Override
			public void onLoadMore() {
				// Asks for the next page of the same list; because page is above 1, the reply is
				// appended and query is not bumped.
				page++;
				if(searched == null)
					loadData();else LibrarySearch(searched);
				// Stops the header and footer animations as soon as the request is sent, not when
				// its reply arrives.
				onStopLoad();
			}
		});
	}
	/**
	 * 停止ListView的刷新和加载
	 */
	private void onStopLoad() {
		String currenttime = DateUtils.getCurrentTime();
		lv_library.stopRefresh();
		lv_library.stopLoadMore();
		// Shows the time of the previous stop, then stores now for the next one.
		lv_library.setRefreshTime(lasttime);
		lasttime = currenttime;
	}
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager inputmanger = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard with HIDE_NOT_ALWAYS.
		inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Builds one CheckBox per tag in a flow layout and wires the tag image to show or hide the
	 * popup; needs tagList already filled by loadTag.
	 */
	private void initPopupWindow() {
		View view = View.inflate(mainActivity, R.layout.shopfile_flowlayout, null);
		final FlowLayout flowlayout = (FlowLayout) view.findViewById(R.id.flowlayout);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// The same 5 dp margin on every side, shared by every tag checkbox.
			int x = DensityUtil.dip2px(mainActivity, 5);
			lp.leftMargin = x;
			lp.rightMargin = x;
			lp.topMargin = x;
			lp.bottomMargin = x;
		
		
		
		for(int i=0;i<tagList.size();i++)
		{
			CheckBox cb = new CheckBox(mainActivity);
			cb.setText(tagList.get(i).getName());
			cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			cb.setBackgroundResource(R.drawable.rb_library_selector);
			cb.setGravity(Gravity.CENTER);
			int left = DensityUtil.dip2px(mainActivity, 20);
			int top = DensityUtil.dip2px(mainActivity, 10);
			cb.setPadding(left, top, left, top);
			flowlayout.addView(cb,lp);
			// Copy of i for the listener, which needs a final value to know which tag it belongs
			// to.
			final int tempPos = i;
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				page=1;
				if(isChecked)
				{
					// TagPosition is set before reflaush, so the boxes it unchecks see a different
					// TagPosition and do not reload the full list.
					TagPosition = tempPos;
					reflaush(flowlayout);
					if(pw!=null&&pw.isShowing()) pw.dismiss();
					// A tag is searched by its id, passed as the keywords value, so later refresh
					// and load-more repeat the tag search.
					LibrarySearch(tagList.get(TagPosition).getId());
				}else
				{
					if(pw!=null&&pw.isShowing()) pw.dismiss();
					// Only unchecking the selected tag falls back to the full list; unchecks
					// caused by reflaush only close the popup.
					if(TagPosition == tempPos)
					{
						TagPosition = -1;
						loadData();
					}
				}
					
				}
			});
		}
		// The PopupWindow is created once, on the first call, with the panel view built in that
		// call.
		if(pw==null)
		{
		pw = new PopupWindow(view,width,height, true);
		int[] location = new int[2];
		image.getLocationOnScreen(location);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		}
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pw!=null&&pw.isShowing()){
					pw.dismiss();
				}else
				{
					// Drops down 30 px below the tag image.
					pw.showAsDropDown(image, 0, 30);
				}
			}
		});
	}
	
	/**
	 * Unchecks every box except the one at TagPosition, leaving at most one tag checked.
	 */
	private void reflaush(FlowLayout flowlayout) {
		int childcount = flowlayout.getChildCount();
		for(int i=0;i<childcount;i++)
		{
			if(i!=TagPosition)
			{
				CheckBox cb =(CheckBox) flowlayout.getChildAt(i);
				cb.setChecked(false);
			}
		}
	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Marks the list as unfiltered so refresh and load-more call loadData again.
		searched = null;
		// A first page starts a new query: rows are cleared at once and query moves on, so replies
		// to older requests are ignored.
		if(page==1){list.clear();adapter.notifyDataSetChanged();query++;}
		// Snapshot of query for this request; e.g. if a search bumps query from 4 to 5 before this
		// reply arrives, asked stays 4 and the reply is dropped.
		final int asked = query;
		params = new RequestParams();
		params.addBodyParameter("p", page+"");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.LIBRARY_FILELIST, params, new RequestCallBack<String>() {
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
				// Stale reply from a superseded page-1 request; the dialog is still closed above.
				if(asked != query) return;
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					String returnCode = object.getString("returnCode");
					// Only returnCode "1" carries a returnNote array of documents; any other code
					// carries a message in returnNote, shown as a toast.
					if(returnCode.equals("1"))
					{
						JSONArray array = object.getJSONArray("returnNote");
						for(int i=0;i<array.length();i++)
						{
							JSONObject obj = (JSONObject) array.get(i);
							String name = obj.getString("name");
							String type = obj.getString("type");
							String size = obj.getString("size");
							String downloads_number = obj.getString("downloads_number");
							String library_id = obj.getString("library_id");
							String time = obj.getString("time");
							String share_no = obj.getString("share_no");
							String url = obj.getString("url");
							String pages = obj.getString("pages");
							// The Library constructor takes url before pages, the same order as in
							// LibrarySearch.
							list.add(new Library(name,type,size,downloads_number,library_id,time,share_no,url,pages));
						}
						adapter.notifyDataSetChanged();
					}else
					{
						Toast.makeText(mainActivity, object.getString("returnNote"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 文库搜索的方法
	 * @param keywords
	 */
	private void LibrarySearch(String keywords) {
		// Keeps the search word or tag id so refresh and load-more repeat this search.
		searched = keywords;
		if(page==1){list.clear();adapter.notifyDataSetChanged();query++;}
		final int asked = query;
		params = new RequestParams();
		params.addBodyParameter("keywords", keywords);
		params.addBodyParameter("p", page+"");
		utils.send(HttpRequest.HttpMethod.POST, Constant.LIBRARY_FILE_LIBRARYSEARCH, params, new RequestCallBack<String>() {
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
				if(asked != query) return;
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					String returnCode = object.getString("returnCode");
					if(returnCode.equals("1"))
					{
						JSONArray array = object.getJSONArray("returnNote");
						for(int i=0;i<array.length();i++)
						{
							JSONObject obj = (JSONObject) array.get(i);
							String name = obj.getString("name");
							String type = obj.getString("type");
							String size = obj.getString("size");
							String downloads_number = obj.getString("downloads_number");
							String library_id = obj.getString("library_id");
							String time = obj.getString("time");
							String share_no = obj.getString("share_no");
							String pages = obj.getString("pages");
							String url = obj.getString("url");
							list.add(new Library(name,type,size,downloads_number,library_id,time,share_no,url,pages));
						}
						adapter.notifyDataSetChanged();
					}else
					{
						// Redraws the list even on a failed search, so rows cleared for page 1
						// disappear from view.
						adapter.notifyDataSetChanged();
						Toast.makeText(mainActivity, object.getString("returnNote"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 下载标签
	 */
	private void loadTag() {
		// Clears tags before the request, so the list stays empty if the request fails or returns
		// a code other than "1".
		tagList.clear();
		params = new RequestParams();
		// The request asks for tags of type "2"; the reply gives each tag's name and id.
		params.addBodyParameter("type", "2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.SHOPFILE_TAG, params, new RequestCallBack<String>() {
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
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					if(object.getString("returnCode").equals("1"))
					{
						JSONArray array = object.getJSONArray("returnNote");
						for(int i=0;i<array.length();i++)
						{
							JSONObject obj = (JSONObject) array.get(i);
							String name = obj.getString("name");
							String iD = obj.getString("id");
							tagList.add(new Tag(name,iD));
						}
						// Builds the tag panel only after tagList is filled.
						initPopupWindow();
					}else
					{
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@Override
	public void onVisiable() {
		page=1;
		loadData();
	}

	@Override
	public void onInvisiable() {
		super.onInvisiable();
	}
}

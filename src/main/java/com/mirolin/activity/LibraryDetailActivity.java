/*
 * Shows one shared library document. On creation it posts the library_id from the launching intent
 * to the detail endpoint, fills the header views, and builds an MFile that the preview, print and
 * download handlers reuse. The same response supplies a list of related documents; tapping one
 * reopens this screen with that row's id, share_no and url and closes the current one. Collecting
 * and saving post the same library_id with the stored client_no. All three requests share one
 * HttpUtils and the params field, and the MFile handlers do nothing, or ask for a download, until
 * the detail response has been parsed.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolin.adapter.LibraryFileAdapter;
import com.mirolin.bean.Library;
import com.mirolin.bean.MFile;
import com.mirolin.db.DbHelper;
import com.mirolin.service.DownLoadService;
import com.mirolin.utils.SPFTool;
import com.mirolin.view.CircleImageView;
import com.artifex.mupdf.MuPDFActivity;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryDetailActivity extends BaseActivity{

	
	@ViewInject(R.id.tv_title)
	TextView title;
	private HttpUtils utils;
	private RequestParams params;
	private Context context;
	/**
	 * Taken from the intent; sent as parent_id when collecting and as library_id for the detail
	 * and save requests.
	 */
	private String library_id;
	/**
	 * Starts as the intent extra and is overwritten by the uploader's share_no once the detail
	 * response arrives; the avatar click passes on whichever value is current.
	 */
	private String share_no;
	@ViewInject(R.id.iv_collect)
	ImageView iv_collect;
	@ViewInject(R.id.tv_collect)
	TextView tv_collect;
	
	private List<Library> list;
	//搜索的文件信息
	private MFile toReviewFile;
	@ViewInject(R.id.listview)
	ListView listview;
	private LibraryFileAdapter libraryFileAdapter;
	CircleImageView civ;
	@ViewInject(R.id.tv_nick_name)
	TextView tv_nick_name;
	@ViewInject(R.id.tv_size)
	TextView tv_size;
	@ViewInject(R.id.tv_download_counts)
	TextView tv_download_counts;
	@ViewInject(R.id.tv_doc_name)
	TextView tv_doc_name;
	@ViewInject(R.id.iv_image)
	ImageView iv_image;
	/**
	 * The document's url from the intent; the detail fields parsed here include no url, so it is
	 * copied into toReviewFile only when a download starts.
	 */
	private String library_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initView injects the views that initData binds the adapter to,
		// initData sets context, utils and library_id before FileDetail sends its request, and
		// initEvent needs civ and list to exist.
		initView();
		initData();
		FileDetail();
		initEvent();
	}
	private void initData() {
		context=this;
		utils=new HttpUtils();
		initProgressDialog("数据加载中...");
		list=new ArrayList<>();
		//获取传递过来的文件标签和share_no
		library_id=getIntent().getStringExtra("library_id");
		share_no=getIntent().getStringExtra("share_no");
		library_url = getIntent().getStringExtra("library_url");
		libraryFileAdapter=new LibraryFileAdapter(this, list);
		listview.setAdapter(libraryFileAdapter);
		
	}

	private void initView() {
		setContentView(R.layout.activity_library_detail);
		ViewUtils.inject(this);
		civ = (CircleImageView) findViewById(R.id.civ);
		title.setText("文档");
	}
	private void initEvent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // A related document reopens this same activity with that row's values, and
				 // finish() closes the current one, so back does not walk through every detail
				 // screen opened this way.
				 Intent intent =new Intent(LibraryDetailActivity.this,LibraryDetailActivity.class);
				 intent.putExtra("library_id",list.get(position).getLibrary_id());
				 intent.putExtra("share_no",list.get(position).getShare_no());
				 intent.putExtra("library_url",list.get(position).getUrl());
				 
				 startActivity(intent);
				 finish();
			}
		});
		
		civ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//个人文库
				Intent intent = new Intent(context, PersonRewardActivity.class);
				// Before the detail response this is the intent's share_no; afterwards it is the
				// uploader's.
				intent.putExtra("share_no",share_no);
				startActivity(intent);
			}
		});
		
	}
	@OnClick(value=R.id.btn_back)
	private void back(View view){
		finish();
	}
	@OnClick(value=R.id.tv_look)
	private void toLook(View view){
		//查看该文件是否已经被下载
		MFile findFirst = toReviewFile == null ? null : DbHelper.findFirst(Selector.from(MFile.class).where("name", "=",toReviewFile.getName()));

		//如果数据库有记录,那么判断记录下的本地地址是否存在
		if(findFirst!=null&&findFirst.getLocalpath()!=null){
			String ss = findFirst.getLocalpath();//本地路径

			// A database row is not enough: its path must be non-empty and the file must still be
			// on disk, or the user is asked to download first. The lookup matches by file name
			// only, so any stored record with the same name counts.
			if(TextUtils.isEmpty(ss)||!new File(ss).exists()){
				Toast.makeText(context,"请先下载文件!",Toast.LENGTH_SHORT).show();
			}else{
				//跳转到PDF预览界面
				Intent intent = new Intent(context, MuPDFActivity.class);
				toReviewFile.setFile_type("2");//从文库进来的文件进行打印或预览都是2
				intent.putExtra("file", toReviewFile);
				startActivity(intent);

			}
		}else{
			Toast.makeText(context,"请先下载文件!",Toast.LENGTH_SHORT).show();
		}


	}
	//打印
	@OnClick(value=R.id.tv_toprint)
	private void Print(View view){
		if(toReviewFile == null) return;//详情未加载
		Intent intent = new Intent(context,PrintSetting.class);
		toReviewFile.setFile_type("2");//从文库进来的文件进行打印或预览都是2
		intent.putExtra("file", toReviewFile);
		startActivity(intent);
	}
	//下载
	@OnClick(value=R.id.tv_download)
	private void DOWNLOAD(View view){
		if(toReviewFile == null) return;//详情未加载
		// The url comes from the intent because the detail parse never sets one; DownLoadService
		// receives the whole MFile.
		toReviewFile.setUrl(library_url);
		Intent intent = new Intent(context, DownLoadService.class);
		intent.putExtra("file", toReviewFile);
		startService(intent);
	}
	//保存到云盘文件
	@OnClick(value=R.id.tv_save)
	private void LibrarySave(View view){
		// Posts library_id and client_no to the save endpoint; the outcome is only shown as a
		// toast.
		loadData();
	}
	//收藏
	@OnClick(value=R.id.iv_collect)
	private void IvCollect(View view){
		/**
		 * 	parent_id	是	int	需要下载的文件id
			client_no	是	string	您的id
			type	是	string	library	收藏文件类型:library------>文库
		 */
		Collect();
	}
	/**
	 * Posts parent_id, client_no and type "library". On returnCode "1" the icon and label switch
	 * to the collected state; any other code only shows returnNote. A network failure just closes
	 * the dialog, and a JSON error leaves the views unchanged.
	 */
	private void Collect() {
		// A fresh RequestParams is built on every call because the params field is shared by all
		// three requests.
		params=new RequestParams();
		params.addBodyParameter("parent_id", library_id);
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
		params.addBodyParameter("type", "library");
		utils.send(HttpRequest.HttpMethod.POST, Constant.COLLECT_ADDCOLLECT, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException error, String message) {
				CloseProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					String returnCode = object.getString("returnCode");
					if(returnCode.equals("1")){
						iv_collect.setImageResource(R.drawable.library_detail_collect);
						tv_collect.setText("已收藏");
						showShortToast(object.getString("returnNote"));
					}else{
						showShortToast(object.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Expects returnNote to be an object holding a detail object and a correlatioin array. A
	 * missing key throws at that point: anything set before it keeps its value, while later steps,
	 * which may include creating toReviewFile and filling the list, are skipped.
	 */
	private void FileDetail() {
		params=new RequestParams();
		//文件库标签
		params.addBodyParameter("library_id",library_id);
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
		utils.send(HttpRequest.HttpMethod.POST, Constant.LIBRARY_FILE_DETAIL, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onFailure(HttpException error, String message) {
				CloseProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					String code=object.getString("returnCode");
					if(code.equals("1")){
						JSONObject returnnode=object.getJSONObject("returnNote");
						JSONObject detail=returnnode.getJSONObject("detail");
						String name=detail.getString("name");
						String type=detail.getString("type");
						String size=detail.getString("size");
						String downloads_number=detail.getString("downloads_number");
						// This local variable shadows the field: the response value becomes the
						// MFile's fid, while the field keeps the intent value that the collect and
						// save requests use.
						String library_id=detail.getString("library_id");
						String time=detail.getString("time");
						
						
						//发布该文件的用户标签
						share_no = detail.getString("share_no");
						String head_portrait = detail.getString("head_portrait");
						String nickname = detail.getString("nickname");
						String collectstatus = detail.getString("collectstatus");
						
						
						// org.json's getString turns a JSON null into the text "null", so that
						// string marks the not-collected case; any other value shows the collected
						// state.
						if(collectstatus.equals("null")){//未收藏
							iv_collect.setImageResource(R.drawable.library_detail_collect_cancel);
							tv_collect.setText("收藏");
						}else{
							iv_collect.setImageResource(R.drawable.library_detail_collect);
							tv_collect.setText("已收藏");
						}
						
						//然后创建一个MFile文件用于将文件下载下来
						toReviewFile = new MFile();
						//具体信息
						toReviewFile.setFid(library_id);
						toReviewFile.setName(name);
						toReviewFile.setTime(time);
						toReviewFile.setType(type);
						toReviewFile.setSize(size);
						toReviewFile.setPages(detail.getString("pages"));
						
						tv_nick_name.setText(nickname);//上传文件的用户昵称
						
						ImageLoader instance = ImageLoader.getInstance();
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_avatar)
						.showImageOnFail(R.drawable.default_avatar)
						.cacheInMemory(true)
				    	.cacheOnDisk(true)
				    	.considerExifParams(true)
				    	.build();
						// The avatar URL is APP_PATH joined with the relative head_portrait. The
						// default avatar is shown while loading and on failure, and the image is
						// cached in memory and on disk.
						instance.displayImage(Constant.APP_PATH + head_portrait, civ, options);
						
						tv_size.setText(size);//文件大小
						tv_download_counts.setText("下载次数:" + downloads_number + "次");//文件下载次数
						// For example, name "report" and type "pdf" are shown as "report.pdf".
						tv_doc_name.setText(name + "." + type);//文件名称

						//文件类型
						switch (type) {
						case "jpg":
							iv_image.setImageResource( R.drawable.file_jpg);
							break;
						case "pdf":
							iv_image.setImageResource(R.drawable.file_pdf);
							break;
						case "word":
							iv_image.setImageResource(R.drawable.file_word);
							break;
						}
						
						JSONArray correlatioin=returnnode.getJSONArray("correlatioin");
						// Rows are appended to the same list the adapter holds, with one
						// notifyDataSetChanged after the loop. The list is not cleared first;
						// FileDetail runs once per activity, from onCreate.
						for (int i = 0; i < correlatioin.length(); i++) {
							JSONObject lib = (JSONObject) correlatioin.get(i);
							String libname=lib.getString("name");
							String libtype=lib.getString("type");
							String libsize=lib.getString("size");
							String libdownloads_number=lib.getString("downloads_number");
							String liblibrary_id=lib.getString("library_id");
							String libtime=lib.getString("time");
							String libshare_no=lib.getString("share_no");
							String url=lib.getString("url");
							String pages=lib.getString("pages");
							list.add(new Library(libname, libtype, libsize, libdownloads_number, liblibrary_id, libtime, libshare_no, url,pages));	
						}
						libraryFileAdapter.notifyDataSetChanged();
					}else{
						showShortToast(object.getString("returnNote"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 保存到文件库
	 */
	private void loadData() {
		
		params=new RequestParams();
		params.addBodyParameter("library_id",library_id);
		params.addBodyParameter("client_no", SPFTool.getString(context, "client_no"));
		
		utils.send(HttpRequest.HttpMethod.POST, Constant.LIBRARY_SAVEFILE, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			
			@Override
			public void onFailure(HttpException error, String message) {
				CloseProgressDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CloseProgressDialog();
				
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					String returnCode = jo.getString("returnCode");
					//保存成功!
					if(returnCode.equals("1")){
						showShortToast(jo.getString("returnNote"));
					}else{
						showShortToast(jo.getString("returnNote"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
}

/*
 * Lists the files of one cloud-drive folder, fetched from the server, and runs actions on each
 * file. A row can be opened from its downloaded copy, renamed, moved, downloaded or sent to the
 * recycle bin. The folder id, title and folder list come from the starting Intent. onResume
 * reloads the list whenever the screen returns, including the first time. All requests share
 * utils, the params field and one progress dialog. Each reply is JSON where returnCode "1" means
 * success and returnNote holds a message or the data. While the manage toggle is on, row taps no
 * longer open files.
 */
package com.mirolin.activity;

import com.mirolin.application.Constant;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.mirolin.adapter.FileAdapter;
import com.mirolin.bean.Folder;
import com.mirolin.bean.MFile;
import com.mirolin.db.DbHelper;
import com.mirolin.service.DownLoadService;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 文件夹内文件管理
 */
public class DiskFileActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	TextView title;
	@ViewInject(R.id.listview)
	ListView listview;
	@ViewInject(R.id.cb_manager)
	CheckBox cb_manager;
	/**
	 * Built over list, so every change to list must be followed by notifyDataSetChanged.
	 */
	private FileAdapter fileadapter;
	private List<MFile> list;
	private HttpUtils utils;
	private RequestParams params;
	private String folder_id;
	@ViewInject(R.id.iv_operate)
	ImageView iv_operate;
	/**
	 * Request code for the folder picker, checked in onActivityResult.
	 */
	protected static final int MOVEFILETOFOLDER = 100;
	private PopupWindow pw;
	/**
	 * Folders from the caller; onMoveClick edits this list in place before passing it on.
	 */
	private List<Folder> folderlist;
	/**
	 * Row that was being moved, saved until the picker returns.
	 */
	private int moveFilepos;
	/**
	 * Mirrors cb_manager and decides what a row tap does.
	 */
	private boolean isManager;
	@ViewInject(R.id.rb_name)
	RadioButton rb_name;
	@ViewInject(R.id.rb_time)
	RadioButton rb_time;
	private String RadioButtonChecked = "time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it sets the layout and injects views that init uses;
		// initDate creates the adapter before initEvent registers callbacks on it.
		initView();
		init();
		initDate();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first load happens here.
		loadFileList();
	}

	private void init() {
		folderlist = new ArrayList<Folder>();
		Intent intent = getIntent();
		String folder_name = intent.getStringExtra("folder_name");
		folder_id = intent.getStringExtra("folder_id");
		folderlist = (List<Folder>) intent.getSerializableExtra("folderlist");
		title.setText(folder_name);
	}

	private void initView() {
		setContentView(R.layout.activity_diskfile);
        ViewUtils.inject(this);
        rb_time.setChecked(true);
	}

	private void initDate() {
		utils = new HttpUtils();
		// The dialog is set up once; each request shows it in onStart and closes it in onFailure
		// or onSuccess.
		initProgressDialog("数据加载中...");
		list = new ArrayList<MFile>();
		fileadapter = new FileAdapter(this, list);
		listview.setAdapter(fileadapter);
	}

	private void initEvent() {
		fileadapter.setOnListItemClick(new FileAdapter.onListItemClick() {

			@Override
			public void onItemClick(int position) {
				if (isManager) {
					// In manage mode a tap only re-measures the list height.
					Utility.setListViewHeightBasedOnChildren(listview);
				} else {
					MFile mfile = list.get(position);

					// Checks the database for a downloaded copy, matching by name.
					MFile file = DbHelper.findFirst(Selector.from(MFile.class).where("name", "=", mfile.getName()));
					
					// The file opens only when a record exists, its local path is not empty and
					// the file is on disk; each other case shows the same message.
					if(file != null && file.getLocalpath() != null){//判断数据库里有无该文件
						String ss = file.getLocalpath();
						
						if (!TextUtils.isEmpty(ss)) {
							File file2 = new File(ss);//判断该文件路径有无文件
							if (file2.exists()) {
								Intent intent = new Intent(context,MuPDFActivity.class);
								mfile.setFile_type("1");
								intent.putExtra("file", mfile);
								startActivity(intent);
							} else {
								Toast.makeText(context, "文件不存在，请先下载!", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "文件不存在，请先下载!", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(context, "文件不存在，请先下载!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 列表项高度发生变化时需要重新计算listview高度
		fileadapter.setonRefreshListViewHeight(new FileAdapter.onRefreshListViewHeight() {

			@Override
			public void onrefreshListViewHeight() {
				// Resizes the ListView to the total height of its rows after a row's height
				// changes.
				Utility.setListViewHeightBasedOnChildren(listview);
			}
		});

		// 判断是否点击了管理
		cb_manager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isManager = isChecked;
				// The flag is also pushed into the adapter so rows are drawn for the current mode.
				fileadapter.setManager(isChecked);
			}
		});

		// 显示云盘文件操作的popupwindow
		View view = View.inflate(context, R.layout.yunfile_operate, null);
		final LinearLayout outline_file = (LinearLayout) view
				.findViewById(R.id.ll_outline_file);
		LinearLayout rubbish = (LinearLayout) view.findViewById(R.id.ll_rubbish);
		LinearLayout newFolder = (LinearLayout) view
				.findViewById(R.id.ll_new_file);
		// The new-folder entry is hidden in this popup.
		newFolder.setVisibility(View.GONE);
		pw = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		// A background drawable is set so touches outside the window can dismiss it.
		pw.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		iv_operate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw.isShowing()) {
					pw.dismiss();
				} else {
					// Toggles the popup, dropping it 14 pixels below the operate icon.
					pw.showAsDropDown(iv_operate, 0, 14);
				}
			}
		});
		outline_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入离线下载文件存储界面
				startActivity(new Intent(context,DiskDownloadActivity.class));
				if (pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		rubbish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//回收站
				startActivity(new Intent(context,FileRecoverActivity.class));
				if (pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		fileadapter.setonYunFileClickListener(new FileAdapter.YunFileClick() {

			@Override
			public void onRenameClick(int position) {
				showRenameDialog(position);
			}

			@Override
			public void onMoveClick(int position) {
				Intent intent = new Intent(context, FolderListActivity.class);
				moveFilepos = position;
				// Removes the current folder from the choices so a file is not offered a move into
				// its own folder.
				for (int i = 0; i < folderlist.size(); i++) {
					if (folderlist.get(i).getId().equals(folder_id)) {
						folderlist.remove(i);
					}
				}
				intent.putExtra("file_id", list.get(position).getFid());
				intent.putExtra("folderlist", (Serializable) folderlist);
				// The reply is handled in onActivityResult under MOVEFILETOFOLDER.
				startActivityForResult(intent, MOVEFILETOFOLDER);
			}

			@Override
			public void onDownLoadClick(int position) {
				Intent intent = new Intent(context, DownLoadService.class);
				intent.putExtra("file", list.get(position));
				// The download itself is left to DownLoadService, which gets the whole record.
				startService(intent);
			}

			@Override
			public void onDeleteClick(int position) {
				GabagerFile(position);
			}
		});
	}

	/**
	 * @Description 重命名对话框
	 */
	private void showRenameDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.folder_rename, null);
		final EditText rename = (EditText) view.findViewById(R.id.et_rename);
		builder.setView(view);
		builder.setTitle("重命名");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 发请求重命名文件
				String name = rename.getText().toString();
				RenameFile(name, position);
			}
		});
		builder.create().show();
	}

	/**
	 * @Description 文件重命名
	 */
	private void RenameFile(final String name, final int position) {
		params = new RequestParams();
		// The file is identified to the server by its fid, not its name.
		params.addBodyParameter("file_id", list.get(position).getFid());
		params.addBodyParameter("name", name);
		utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_EDITFILENAME, params,
				new RequestCallBack<String>() {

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
							// 判断是否重命名成功
							if (object.getString("returnCode").equals("1")) {
								Toast.makeText(context,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
								// On success only the name in memory is changed; the list is not
								// reloaded.
								list.get(position).setName(name);
								fileadapter.notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * @Description 返回按钮
	 */
	@OnClick(R.id.iv_back)
	public void btn_back(View v) {
		finish();
	}

	/**
	 * @Description 文件操作结束返回刷新页面
	 */
	private void loadFileList() {
		params = new RequestParams();
		params.addBodyParameter("folder_id", folder_id);
		utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_FOLDERFILELIST, params,
				new RequestCallBack<String>() {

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
						// Cleared before parsing, so a failure code leaves the list empty.
						list.clear();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							if (object.getString("returnCode").equals("1")) {
								JSONArray array = object
										.getJSONArray("returnNote");

								// Every element needs all seven keys. A missing key throws
								// JSONException, which is caught below; rows already added stay,
								// so a bad third element leaves two rows.
								for (int j = 0; j < array.length(); j++) {
									JSONObject obj = (JSONObject) array.get(j);
									String id = obj.getString("id");
									String name = obj.getString("name");
									String type = obj.getString("type");
									String size = obj.getString("size");
									String url = obj.getString("url");
									String time = obj.getString("time");
									String pages = obj.getString("pages");
									// The constructor order differs from the read order: url comes
									// before time and size.
									list.add(new MFile(id, name, type, url,
											time, size, pages));
								}
							} else {
								Toast.makeText(context,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs on every path, so the rows and the list height are refreshed
							// even after a parse error.
							fileadapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(listview);
						}
					}
				});

	}

	/**
	 * @Description 删除文件到回收站
	 */
	private void GabagerFile(final int position) {
		params = new RequestParams();
		// This call sends the id under the key files_id, not file_id.
		params.addBodyParameter("files_id", list.get(position).getFid());
		utils.send(HttpRequest.HttpMethod.POST, Constant.FILES_RUBBISHBASKET, params,
				new RequestCallBack<String>() {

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
							// 判断是否删除成功
							if (object.getString("returnCode").equals("1")) {
								Toast.makeText(context,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();

								// The position was captured when the request was sent; the row is
								// dropped locally without a reload.
								list.remove(position);
								fileadapter.notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 from the picker counts as a finished move.
		if (requestCode == MOVEFILETOFOLDER && resultCode == 1) {
			// The moved item is dropped locally by the position saved when the move started, once
			// the folder picker reports the move (result 1), without reloading from the server.
			list.remove(moveFilepos);
			fileadapter.notifyDataSetChanged();
		}
	}

}

/*
 * Shows a user's cloud disk: a grid of folders, a list of files sorted by time or name, and a
 * used-space figure, each fetched by a POST that sends the client_no stored in SPFTool. Every
 * request follows the same pattern. It builds a fresh RequestParams in the shared params field,
 * shows the progress dialog in onStart and closes it on failure or success. It then parses a JSON
 * reply whose returnCode "1" means success and whose returnNote holds either the payload or a
 * message. Successful edits change fileList or folderlist in place, notify the adapter and
 * recompute the list or grid height through Utility. A file opens in MuPDFActivity only when a
 * local copy recorded through DbHelper exists on disk.
 */
package com.mirolin.fragment;

import com.mirolin.application.Constant;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.mirolin.activity.DiskDownloadActivity;
import com.mirolin.activity.DiskFileActivity;
import com.mirolin.activity.FileRecoverActivity;
import com.mirolin.activity.FolderListActivity;
import com.mirolin.activity.SearchActivity;
import com.mirolin.adapter.FileAdapter;
import com.mirolin.adapter.FolderAdapter;
import com.mirolin.bean.Folder;
import com.mirolin.bean.MFile;
import com.mirolin.db.DbHelper;
import com.mirolin.service.DownLoadService;
import com.mirolin.utils.SPFTool;
import com.mirolin.utils.SystemBarTintManager;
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

public class YunFileFragment extends BaseFragment {

	/**
	 * Request body of the latest call; every request method assigns a new RequestParams before
	 * adding fields, so no field carries over from an earlier request.
	 */
	private RequestParams params;
	private FileAdapter fileadapter;
	private List<MFile> fileList;
	/**
	 * Created in initView and used by the edit and delete requests; loadFileList, FolderList and
	 * YunFileSize each create a local HttpUtils instead.
	 */
	private HttpUtils utils;
	/**
	 * Sort key that loadFileList sends as the sort parameter; the two radio buttons set it to
	 * "time" or "name", and it starts as "time" to match rb_time being checked in initView.
	 */
	private String RadioButtonChecked = "time";
	@ViewInject(R.id.rb_time)
	private RadioButton rb_time;
	@ViewInject(R.id.rb_name)
	private RadioButton rb_name;
	@ViewInject(R.id.cb_manager)
	private CheckBox cb_manager;
	@ViewInject(R.id.gv_folder)
	private GridView gv_folder;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.iv_operate)
	private ImageView iv_operate;
	/**
	 * Operations popup built once in InitEvent; each handler that uses it dismisses it only if it
	 * is showing.
	 */
	private PopupWindow pw;
	// 管理状态
	private boolean isManager;
	@ViewInject(R.id.tv_yunfile_size)
	private TextView tv_yunfile_size;
	private FolderAdapter folderAdapter;
	private List<Folder> folderlist;
	/**
	 * Set when a folder's long-press dialog opens and cleared when that dialog is dismissed. The
	 * item click that can follow a long press therefore does not also open the folder.
	 */
	private boolean islongclick=false;
	/**
	 * Index in fileList of the file handed to FolderListActivity; onActivityResult removes that
	 * entry.
	 */
	private int moveFilepos;
	/**
	 * Request code for the move-to-folder screen, matched in onActivityResult.
	 */
	protected static final int MOVEFILETOFOLDER = 100;

	@Override
	public View initView() {
		View view = View.inflate(mainActivity, R.layout.fragment_yunfile, null);

		// On KitKat and later the status bar is tinted with R.color.blue through
		// SystemBarTintManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(
					mainActivity);
			tintManager.getConfig();
			tintManager.setStatusBarTintEnabled(true);

			tintManager.setStatusBarTintResource(R.color.blue);// 通知栏所需颜色
		}
		// Fills the @ViewInject fields and binds the @OnClick Search handler; the view fields stay
		// null until this runs.
		ViewUtils.inject(this, view);
		// Starts with the time sort selected, matching the initial RadioButtonChecked value.
		rb_time.setChecked(true);
		utils = new HttpUtils();
		return view;
	}

	@Override
	public void InitData() {
		// The dialog set up here is the one each request callback opens in onStart and closes on
		// success or failure.
		initProgressDialog(mainActivity, "数据加载中...");
		// These lists are never reassigned after this point, and the adapters are built from these
		// same objects. Later loads clear and refill them, so notifyDataSetChanged is enough to
		// refresh the views.
		fileList = new ArrayList<MFile>();
		fileadapter = new FileAdapter(mainActivity, fileList);
		listview.setAdapter(fileadapter);
		// Sets the ListView height from its items; the same call follows most later changes to
		// fileList.
		Utility.setListViewHeightBasedOnChildren(listview);

		folderlist = new ArrayList<Folder>();
		folderAdapter = new FolderAdapter(mainActivity, folderlist);
		gv_folder.setAdapter(folderAdapter);
		Utility.setGridViewHeightBasedOnChildren(gv_folder);
		// Starts the folder and used-space requests here; the file list is loaded from onResume
		// and onVisiable.
		FolderList();
		YunFileSize();

	}

	@Override
	public void InitEvent() {
		// Each sort button reloads only when it becomes checked, so the button that is unchecked
		// in the same switch sends no second request.
		rb_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					RadioButtonChecked = "time";
					loadFileList();
				}
			}
		});
		rb_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					RadioButtonChecked = "name";
					loadFileList();
				}
			}
		});
		// 文件夹点击事件
		gv_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Skips navigation while a long-press dialog is up: the long-press handler returns
				// false, so the click can still arrive afterwards.
				if (!islongclick) {					
					Intent intent = new Intent(getActivity(), DiskFileActivity.class);
					intent.putExtra("folder_name", folderlist.get(position).getName());
					intent.putExtra("folder_id", folderlist.get(position).getId());
					// ArrayList is Serializable, and folderlist is always the ArrayList created in
					// InitData, so this cast succeeds.
					intent.putExtra("folderlist", (Serializable)folderlist);
					startActivity(intent);
				}
			}
		});
		// 文件夹长按事件
		gv_folder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Offers rename (which is 0) or delete (any other index) for the pressed folder;
				// position is captured now and used again after the server replies.
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				String[] item = { "重命名", "删除" };
				builder.setItems(item, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							ChangName(position);
						} else {
							DeleteFolder(position);
						}
					}
				});
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						islongclick=false;
					}
				});
				builder.create().show();
				// Marks the long press so the click that follows is ignored; the dismiss listener
				// above clears the flag when the dialog closes.
				islongclick=true;
				return false;
			}
		});

		// 文件点击事件
		fileadapter.setOnListItemClick(new FileAdapter.onListItemClick() {

			@Override
			public void onItemClick(int position) {
				// In manage mode a tap only remeasures the list; files open only outside manage
				// mode.
				if (isManager) {
					Utility.setListViewHeightBasedOnChildren(listview);
				} else {	
					MFile mfile = fileList.get(position);
					// The local download record is looked up by file name, not id, so the first
					// record with a matching name is used. The file opens only if that record has
					// a non-empty local path that exists on disk.
					MFile file=DbHelper.findFirst(Selector.from(MFile.class).where("name", "=", mfile.getName()));
					if (file!=null&&file.getLocalpath()!=null) {
						String ss=file.getLocalpath();
						if (!TextUtils.isEmpty(ss)&&new File(ss).exists()) {
							Intent intent = new Intent(getActivity(),
									MuPDFActivity.class);
							MFile mFile2=fileList.get(position);
							// The type "1" is set on the fileList entry itself before it is passed
							// to MuPDFActivity, so the change stays on that item.
							mFile2.setFile_type("1");
							intent.putExtra("file", mFile2);
							startActivity(intent);
						}
						else {
							// Reached when a record exists but its path is empty or the file is
							// gone; the branch below covers no record or a null path.
							Toast.makeText(mainActivity, "文件不存在，请先下载!", Toast.LENGTH_SHORT).show();
						}
					}
					else {
						Toast.makeText(mainActivity, "文件不存在，请先下载!",
								Toast.LENGTH_SHORT).show();
					}
				}
				
		}
		});
		
		// The adapter calls this when its rows change size, so the fragment can remeasure the
		// ListView.
		fileadapter
				.setonRefreshListViewHeight(new FileAdapter.onRefreshListViewHeight() {

					@Override
					public void onrefreshListViewHeight() {
						Utility.setListViewHeightBasedOnChildren(listview);
					}
				});

		// 管理状态监听
		cb_manager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Leaving manage mode first resets the adapter's position value to -1, then
				// switches the adapter out of manage mode.
				isManager = isChecked;
				if (!isChecked) {
					fileadapter.setpos(-1);
				}
				fileadapter.setManager(isChecked);
			}
		});

		// 下拉式界面
		View view = View.inflate(mainActivity, R.layout.yunfile_operate, null);
		LinearLayout outline_file = (LinearLayout) view
				.findViewById(R.id.ll_outline_file);
		LinearLayout rubbish = (LinearLayout) view
				.findViewById(R.id.ll_rubbish);
		LinearLayout new_file = (LinearLayout) view
				.findViewById(R.id.ll_new_file);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		iv_operate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pw.isShowing()) {
					pw.dismiss();
				} else {
					// Drops the popup 14 pixels below the operations icon.
					pw.showAsDropDown(iv_operate, 0, 14);
				}
			}
		});
		// 离线文件点击
		outline_file.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each popup entry starts its screen and then closes the popup.
				startActivity(new Intent(getActivity(), DiskDownloadActivity.class));
				if (pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		// 文件回收站点击
		rubbish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FileRecoverActivity.class));
				if (pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		// 新建文件夹点击
		new_file.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				View view = View.inflate(mainActivity, R.layout.folder_rename,
						null);
				final EditText rename = (EditText) view
						.findViewById(R.id.et_rename);
				builder.setView(view);
				builder.setTitle("新建文件夹");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								final String name = rename.getText().toString();
								NewFloder(name);
							}
						});
				builder.create().show();
				// The popup closes while the new-folder dialog stays open; the typed name is read
				// only when the confirm button is pressed.
				if (pw.isShowing()) {
					pw.dismiss();
				}
			}
		});

		// 文件操作事件：重命名、移动、下载、删除
		fileadapter.setonYunFileClickListener(new FileAdapter.YunFileClick() {

			@Override
			public void onRenameClick(int position) {
				// Opens a rename dialog prefilled with the file's current name.
				showDialog(position);
			}

			@Override
			public void onMoveClick(int position) {
				Intent intent=new Intent(getActivity(), FolderListActivity.class);
				// Remembered so onActivityResult can drop this entry when FolderListActivity
				// returns resultCode 1.
				moveFilepos=position;
				intent.putExtra("file_id", fileList.get(position).getFid());
				intent.putExtra("folderlist", (Serializable)folderlist);
				intent.putExtra("isMyFolder", true);
				startActivityForResult(intent, MOVEFILETOFOLDER);
			}

			@Override
			public void onDownLoadClick(int position) {
				// Downloading is handed to DownLoadService with the MFile as an extra; the list
				// itself is not changed here.
				Intent intent=new Intent(mainActivity, DownLoadService.class);
				intent.putExtra("file", fileList.get(position));
				mainActivity.startService(intent);
			}

			@Override
			public void onDeleteClick(int position) {
				// Delete from the row's menu moves the file to the rubbish through GabagerFile.
				GabagerFile(position);
			}
		});	
	}

	//forward to SearchActivity
	@OnClick(R.id.tv_search)
	private void Search(View v) {
		startActivity(new Intent(getActivity(), SearchActivity.class));
	}
	
	
	// 文件重命名dialog
	private void showDialog(final int position) {
		// On confirm, the edited text and the same position go to RenameFile.
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		View view = View.inflate(mainActivity, R.layout.folder_rename, null);
		final EditText rename = (EditText) view.findViewById(R.id.et_rename);
		rename.setText(fileList.get(position).getName());
		builder.setView(view);
		builder.setTitle("重命名");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String name = rename.getText().toString();
				RenameFile(name, position);
			}
		});
		builder.create().show();
	}

	// 删除文件方法
	private void DeleteFile(final int position) {
		// Posts file_id to FILES_DELETEFILE. On returnCode "1" the entry at position is removed
		// and the list remeasured; otherwise only the server's returnNote is shown.
		params = new RequestParams();
		params.addBodyParameter("file_id", fileList.get(position).getFid());
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.FILES_DELETEFILE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only closes the dialog: no message appears and the
						// list is left as it was.
						CloseProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CloseProgressDialog();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							if (object.getString("returnCode").equals("1")) {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
								fileList.remove(position);
								fileadapter.notifyDataSetChanged();
								Utility.setListViewHeightBasedOnChildren(listview);
							} else {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply that is not JSON or lacks returnCode leaves the list
							// unchanged; the exception is only printed.
							e.printStackTrace();
						}
					}
				});
	}

	// 文件重命名方法
	private void RenameFile(final String name, final int position) {
		params = new RequestParams();
		params.addBodyParameter("file_id", fileList.get(position).getFid());
		params.addBodyParameter("name", name);
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.FILES_EDITFILENAME, params,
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
							if (object.getString("returnCode").equals("1")) {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
								// The download record is found by the old name, so this lookup
								// must come before the list entry is renamed below. For example,
								// when renaming a.pdf to b.pdf, the record for a.pdf becomes
								// b.pdf. A later tap that searches for b.pdf still finds it.
								MFile file=DbHelper.findFirst(Selector.from(MFile.class).where("name", "=", fileList.get(position).getName()));
								if (file!=null&&file.getLocalpath()!=null) {
									String ss=file.getLocalpath();
									// The record is renamed only if its local file still exists;
									// otherwise it keeps the old name.
									if (!TextUtils.isEmpty(ss)&&new File(ss).exists()) {
										file.setName(name);
										DbHelper.saveOrUpdate(file);
									}
								}
								fileList.get(position).setName(name);
								fileadapter.notifyDataSetChanged();
							} else {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 文件移动回收站
	private void GabagerFile(final int position) {
		params = new RequestParams();
		// Sends the id under files_id to FILES_RUBBISHBASKET. On success it also resets the
		// adapter position to -1 before refreshing, unlike DeleteFile.
		params.addBodyParameter("files_id", fileList.get(position).getFid());
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.FILES_RUBBISHBASKET, params,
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
							if (object.getString("returnCode").equals("1")) {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
								fileList.remove(position);
								fileadapter.setpos(-1);
								fileadapter.notifyDataSetChanged();
								Utility.setListViewHeightBasedOnChildren(listview);
							} else {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 文件列表
	private void loadFileList() {
		params = new RequestParams();
		// Sends client_no and the current sort key through a local HttpUtils instance.
		params.addBodyParameter("client_no",
				SPFTool.getString(mainActivity, "client_no"));
		params.addBodyParameter("sort", RadioButtonChecked);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.FILES_LIST, params,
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
						// Cleared as soon as any HTTP reply arrives. A returnCode other than "1"
						// or a parse error leaves it empty rather than keeping the old rows.
						fileList.clear();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							if (object.getString("returnCode").equals("1")) {
								JSONArray array = object
										.getJSONArray("returnNote");
								// Each element must carry id, name, type, size, url, time and
								// pages. A missing key throws JSONException and ends the loop,
								// keeping only the files added before it.
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = (JSONObject) array.get(i);
									String id = obj.getString("id");
									String name = obj.getString("name");
									String type = obj.getString("type");
									String size = obj.getString("size");
									String url = obj.getString("url");
									String time = obj.getString("time");
									String pages = obj.getString("pages");
									// The constructor takes url and time before size, an order
									// unlike the JSON reads above.
									fileList.add(new MFile(id, name, type, url,
											time, size, pages));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs after both parsing and parse errors, so each HTTP reply leaves
							// the adapter and height matching the cleared or refilled list.
							fileadapter.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(listview);
						}
					}
				});
	}

	/**
	 * Creates a folder named name for this client_no. On success returnNote is the new folder id,
	 * which is used to add a Folder locally without fetching the list again.
	 */
	private void NewFloder(final String name) {
		params = new RequestParams();
		params.addBodyParameter("name", name);
		params.addBodyParameter("client_no",
				SPFTool.getString(mainActivity, "client_no"));
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.FILES_NEWFOLDER, params,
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
							if (object.getString("returnCode").equals("1")) {
								String folderid = object
										.getString("returnNote");
								// The single-space third argument matches the value FolderList
								// uses for every folder.
								folderlist.add(new Folder(folderid, name, " "));
								Utility.setGridViewHeightBasedOnChildren(gv_folder);
								folderAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(mainActivity,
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
	 * Folder version of showDialog: the dialog is prefilled with the folder's current name, and
	 * confirming passes the text to FolderRename.
	 */
	private void ChangName(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		View view = View.inflate(mainActivity, R.layout.folder_rename, null);
		final EditText rename = (EditText) view.findViewById(R.id.et_rename);
		rename.setText(folderlist.get(position).getName());
		builder.setView(view);
		builder.setTitle("重命名");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = rename.getText().toString();
				FolderRename(name, position);
			}
		});
		builder.create().show();
	}

	/**
	 * Posts folder_id and the new name to FILES_EDITFOLDERNAME; on success the folder at the
	 * captured position is renamed in place.
	 */
	private void FolderRename(final String name, final int position) {
		params = new RequestParams();
		params.addBodyParameter("folder_id", folderlist.get(position).getId());
		params.addBodyParameter("name", name);
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.FILES_EDITFOLDERNAME, params,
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
							if (object.getString("returnCode").equals("1")) {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
								folderlist.get(position).setName(name);
								folderAdapter.notifyDataSetChanged();
								Utility.setGridViewHeightBasedOnChildren(gv_folder);
							} else {
								Toast.makeText(mainActivity,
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
	 * Posts folder_id to FILES_DELETEFOLDER; on success the folder at position is removed from
	 * folderlist and the grid is remeasured.
	 */
	private void DeleteFolder(final int position) {
		params = new RequestParams();
		params.addBodyParameter("folder_id", folderlist.get(position).getId());
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.FILES_DELETEFOLDER, params,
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
							if (object.getString("returnCode").equals("1")) {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
								folderlist.remove(position);
								folderAdapter.notifyDataSetChanged();
								Utility.setGridViewHeightBasedOnChildren(gv_folder);
							} else {
								Toast.makeText(mainActivity,
										object.getString("returnNote"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 获取文件夹列表
	private void FolderList() {
		// Replaces folderlist with the server's folders for this client_no, using its own
		// HttpUtils instance.
		params = new RequestParams();
		params.addBodyParameter("client_no",
				SPFTool.getString(mainActivity, "client_no"));
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.FILES_MYFOLDER, params,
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
						// Cleared before parsing, then refilled and the grid refreshed only in the
						// returnCode "1" branch.
						folderlist.clear();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							if (object.getString("returnCode").equals("1")) {
								JSONArray returnNote = object
										.getJSONArray("returnNote");
								for (int i = 0; i < returnNote.length(); i++) {
									JSONObject obj = (JSONObject) returnNote
											.get(i);
									folderlist.add(new Folder(obj
											.getString("id"), obj
											.getString("name"), " "));
								}
								folderAdapter.notifyDataSetChanged();
								Utility.setGridViewHeightBasedOnChildren(gv_folder);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 获取网盘容量大小
	private void YunFileSize() {
		// On success the server's returnNote text is placed in tv_yunfile_size as-is, with no
		// formatting applied here.
		params = new RequestParams();
		params.addBodyParameter("client_no",
				SPFTool.getString(mainActivity, "client_no"));
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				Constant.FILES_USEDSPACE, params,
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
							if (object.getString("returnCode").equals("1")) {
								tv_yunfile_size.setText(object
										.getString("returnNote"));
							} else {
								Toast.makeText(mainActivity,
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
	public void onResume() {
		super.onResume();
		// Reloads the file list each time the fragment resumes, including when returning from the
		// viewer, search or move screens.
		loadFileList();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a resultCode of 1 for the move request drops the entry at moveFilepos; the list
		// height is not recomputed here.
		if (requestCode==MOVEFILETOFOLDER&&resultCode==1) {			
			fileList.remove(moveFilepos);
			fileadapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onVisiable() {
		// Refreshes all three server-backed views (folders, used space and files), each as its own
		// request with its own progress dialog calls.
		FolderList();
		YunFileSize();
		loadFileList();
	}
	@Override
	public void onInvisiable() {
		super.onInvisiable();
	}
	

}

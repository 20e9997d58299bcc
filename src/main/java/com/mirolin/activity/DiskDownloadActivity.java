/*
 * Shows the downloaded copies of cloud-drive files and lets the user open, rename or delete them.
 * loadDataFromDB2 builds mList by taking the file names it gets from FileTool and looking each one
 * up as an MFile record in the database. Every rename or delete ends by calling it again, so the
 * rows always follow the disk and the database. Each row has a swipe menu with two actions. The
 * order in which those actions are added must match the switch in initEvent. Tapping a row sends
 * its record to MuPDFActivity.
 */
package com.mirolin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mirolin.adapter.DownLoadFileAdapter;
import com.mirolin.bean.MFile;
import com.mirolin.db.DbHelper;
import com.mirolin.utils.DensityUtil;
import com.mirolin.utils.FileTool;
import com.mirolin.utils.SPFTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.xy360.R;

/**
 * @Description 云盘离线下载文件列表管理
 */
public class DiskDownloadActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	TextView title;
	private HttpUtils utils;
	private RequestParams params;
	/**
	 * Built over mList itself, so mList is changed in place and then notified, never replaced.
	 */
	private DownLoadFileAdapter adapter;
	@ViewInject(R.id.listview)
	SwipeMenuListView listview;
	/**
	 * Rows on screen; the positions passed to the click and menu callbacks index straight into
	 * this list.
	 */
	private ArrayList<MFile> mList;
	/**
	 * Scratch list that FileIsExists clears and refills on every call.
	 */
	private List<String> fileNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloaded);
		// Injection must follow setContentView so the @ViewInject fields resolve, and must come
		// before initView, which uses title.
		ViewUtils.inject(this);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		title.setText("离线文件");
	}

	private void initData() {
		utils = new HttpUtils();
		mList = new ArrayList<MFile>();
		adapter = new DownLoadFileAdapter(mList, this);
		listview.setAdapter(adapter);
		
		// Runs after setAdapter, so its notifyDataSetChanged reaches a list that already has the
		// adapter.
		loadDataFromDB2();
		
		/**
		 * 侧滑菜单：重命名和删除
		 */
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 重命名
				SwipeMenuItem renameItem = new SwipeMenuItem(
						getApplicationContext());
				renameItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.blue)));
				// 90 dp is converted to pixels for the current screen density.
				renameItem.setWidth(DensityUtil.dip2px(context, 90));
				renameItem.setTitle("重命名");
				renameItem.setTitleSize(18);
				renameItem.setTitleColor(Color.WHITE);
				// Items are indexed in the order they are added: rename is 0 and delete is 1,
				// which is what onMenuItemClick switches on.
				menu.addMenuItem(renameItem);
				// 删除
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.blue)));
				deleteItem.setWidth(DensityUtil.dip2px(context, 90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		listview.setMenuCreator(creator);
	}
	/**
	 * 获取数据库里面本地路径存在的文件列表，遇到本地不存在的文件即停止
	 */
	private void loadDataFromDB() {
		try {
			List<MFile> list = DbHelper.getInstance().findAll(MFile.class);
			mList.clear();
			if(list != null){
				for(MFile f : list){
					// Preference key is name plus type; for example, name "report" and type "pdf"
					// give "report.pdf".
					String key = f.getName() + "." + f.getType();
					String localpath = SPFTool.getString(DiskDownloadActivity.this, key);
					if(TextUtils.isEmpty(localpath) || !new File(localpath).exists()){
						return;
					}
					mList.add(f);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 按下载目录中的文件名从数据库取出对应的文件记录
	 */
	private void loadDataFromDB2(){
		// Each record name is the file name before its last dot, matching how names are stored
		// without the extension; unmounted storage lists no files.
		List<String> flist = FileTool.getDownloadedNames(context);
		
		mList.clear();
		for(int i = 0; i < flist.size(); i++){
			// Each name on disk is looked up by exact name; a file with no matching record is
			// skipped and never shown.
			MFile first = DbHelper.findFirst(Selector.from(MFile.class).where("name","=", flist.get(i)));
			if(first!= null)
				mList.add(first);
		}
		adapter.notifyDataSetChanged();
	}
	private void initEvent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				Intent intent = new Intent(DiskDownloadActivity.this,
						MuPDFActivity.class);
				// The whole record is passed to the viewer, not just a path.
				intent.putExtra("file", mList.get(pos));
				intent.putExtra("buttomInvisiable", true);
				startActivity(intent);
			  
			}
		});

		// listener item click event
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				/**
				 * 重命名
				 */
				case 0:
					DialogRename(position);
					break;
				/**
				 * 删除
				 */
				case 1:
					DeleteFile(position);
					break;
				}
			}
		});

	}

	/**
	 * 重命名
	 */
	@SuppressLint("InflateParams")
	private void DialogRename(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.folder_rename, null);
		final EditText rename = (EditText) view.findViewById(R.id.et_rename);
		// 输入框默认显示原文件名称
		rename.setText(mList.get(position).getName());
		builder.setView(view);
		builder.setTitle("重命名");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String rname = rename.getText().toString();
				// The extension is kept: typing "draft" for a record of type pdf gives
				// "draft.pdf".
				String name = rname + "." + mList.get(position).getType();
				// The clash check only covers plain files in the download root directory.
				if (FileIsExists(name)) {
					showShortToast("该文件名已经存在");
				} else {
					String oldfilename = mList.get(position).getName() + "."
							+ mList.get(position).getType();
					// New name first, old name second; the database is touched only if this
					// returns true.
					boolean renameSucess = FileTool.reName(context, name,
							oldfilename);
					if (renameSucess) {
						showShortToast("重命名成功");
						dialog.dismiss();
						
						MFile mFile = mList.get(position);
						
						// The record is updated after the disk rename so both agree, and localpath
						// is rebuilt from the root directory plus the new file name.
						mFile.setName(rname);
						mFile.setLocalpath(FileTool.getDownloadRootDir(context) + File.separator + name);
						DbHelper.saveOrUpdate(mFile);
						
						loadDataFromDB2();
						
						
						
						
					}
				}

			}
		});
		builder.create().show();
	}

	private boolean FileIsExists(String name) {
		boolean exists = false;
		fileNames.clear();
		String filePath = FileTool.getDownloadRootDir(context);
		// A null root or an unreadable directory gives an empty array, so the loop adds nothing
		// and the method returns false.
		File[] files = filePath == null ? null : new File(filePath).listFiles();// 获取该文件夹下的文件
		for (File file : files != null ? files : new File[0]) {
			if (!file.isDirectory()) {
				fileNames.add(file.getName());
			}
		}
		// An exact, case-sensitive match against whole file names, extension included.
		if (fileNames.contains(name)) {
			exists = true;
		}
		return exists;
	}

	/**
	 * 删除item的文件
	 * 
	 * @param position
	 */
	@SuppressWarnings("static-access")
	private void DeleteFile(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("是否删除?");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				MFile mFile = mList.get(position);
				// The record is fetched again by name to read its stored local path.
				MFile file = DbHelper.findFirst(Selector.from(MFile.class).where("name", "=", mFile.getName()));
				
				File localFile = new File(file.getLocalpath());
				
				//保证文件一定能被删除
				localFile.setExecutable(true);
				localFile.setWritable(true);
				localFile.setReadable(true);
				
				localFile.delete();

				try {
					// Removes every record whose name matches, after the file itself has been
					// deleted.
					DbHelper.getInstance().delete(MFile.class, WhereBuilder.b("name", "=", mList.get(position).getName()));
				} catch (DbException e) {
					e.printStackTrace();
				}
				showShortToast("删除成功!");
				loadDataFromDB2();

			}
		});
		builder.create().show();

	}

	@OnClick(R.id.iv_back)
	public void back(View v) {
		finish();
	}

}

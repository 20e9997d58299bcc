/*
 * Drives the cloud disk tab against the test server, covering its folder and file actions, search,
 * the recycle bin and the offline list. The server starts with the two files MATHS and ENGLISH.
 * Each test reopens MainActivity through openDisk and reaches views through tab, the cloud disk
 * fragment's root view. Dialogs are answered through ShadowAlertDialog, and picker results are
 * delivered by hand with receiveResult. Downloads run by building DownLoadService from the intent
 * the screen started. Because the download folder and database outlive a test, mount empties both
 * first.
 */
package com.mirolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.mirolin.activity.DiskDownloadActivity;
import com.mirolin.activity.DiskFileActivity;
import com.mirolin.activity.FileRecoverActivity;
import com.mirolin.activity.FolderListActivity;
import com.mirolin.activity.MainActivity;
import com.mirolin.activity.SearchActivity;
import com.mirolin.bean.MFile;
import com.mirolin.db.DbHelper;
import com.mirolin.fragment.YunFileFragment;
import com.mirolin.service.DownLoadService;
import com.mirolin.utils.FileTool;

import net.xy360.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;


import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The cloud disk tab, folders, a file's actions, search, the recycle bin, offline files. */
public class DiskJobsTest extends JobTest {
	private static final String MATHS = "高等数学期末复习提纲", ENGLISH = "英语四级作文模板";// seed disk files 1002, 1003

	/**
	 * Both fields are replaced by each openDisk, so views taken from an earlier open belong to the
	 * old activity.
	 */
	private MainActivity main;
	private View tab;

	/** Storage mounted, nothing downloaded yet (the app keeps its download folder and database for the process). */
	@Before
	public void mount() throws DbException {
		// Reset to mounted, since one test unmounts the storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (File f : new File(FileTool.getDownloadRootDir(app)).listFiles())
			f.delete();
		// Drops the saved download records so that download() counts new ones from a known start.
		DbHelper.getInstance().delete(MFile.class, WhereBuilder.b("name", "!=", ""));
		loggedIn();
	}

	@Test
	public void diskTabShowsSpaceFoldersAndSortedFiles() {
		openDisk();
		until(() -> text(R.id.tv_yunfile_size).startsWith("已用"));
		// The default order puts ENGLISH first, and rb_name switches it to MATHS first.
		assertEquals(ENGLISH + "," + MATHS, titles(list()));// newest first
		tab.findViewById(R.id.rb_name).performClick();
		until(() -> titles(list()).equals(MATHS + "," + ENGLISH));
	}

	@Test
	public void foldersNewRenameOpenDelete() {
		openDisk();
		newFolder("资料");
		AdapterView<?> grid = tab.findViewById(R.id.gv_folder);
		// The long-click listener is called directly; in its menu, item 0 renames and item 1
		// deletes.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		answer("笔记");
		untilToast("修改成功");

		// A fresh MainActivity reloads the folders, so seeing the new name shows that the server
		// kept it.
		openDisk();// the new name comes back from the server
		// Waits for the grid to show exactly the renamed folder.
		until(() -> grid().getCount() == 1 && "笔记".equals(folderName(0)));
		grid().performItemClick(null, 0, 0);
		assertEquals(DiskFileActivity.class, next(main));
		Activity folder = follow(main);
		assertEquals("笔记", ((TextView) folder.findViewById(R.id.tv_title)).getText().toString());

		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		untilToast("删除成功");
		// The cell disappears without reopening the tab.
		assertEquals(0, grid().getCount());
	}

	@Test
	public void fileRenameMoveInAndOutThenToBin() {
		openDisk();
		newFolder("资料");
		// newFolder waits only on the grid, so the file list is awaited here as well.
		until(() -> list().getCount() == 2);
		rowAction(list(), 0, R.id.btn_rename);// ENGLISH
		answer("四级作文");
		untilToast("修改成功");
		assertEquals("四级作文," + MATHS, titles(list()));

		rowAction(list(), 0, R.id.btn_move);// backing out of the picker moves nothing
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("四级作文," + MATHS, titles(list()));
		rowAction(list(), 0, R.id.btn_move);
		assertEquals(FolderListActivity.class, next(main));
		// Kept so the picker's result can be handed back to main below.
		Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
		Activity folders = follow(main);
		((AdapterView<?>) folders.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		untilToast("移动成功");
		assertTrue(folders.isFinishing());
		// The picker's result code goes back to main by hand, leaving MATHS alone at the top
		// level.
		shadowOf(main).receiveResult(pick, shadowOf(folders).getResultCode(), null);
		assertEquals(MATHS, titles(list()));
		assertEquals(1, list().getCount());// the list view itself was told

		grid().performItemClick(null, 0, 0);
		Activity folder = follow(main);
		ListView inFolder = folder.findViewById(R.id.listview);
		until(() -> titles(inFolder).equals("四级作文"));
		rowAction(inFolder, 0, R.id.btn_move);
		pick = shadowOf(folder).peekNextStartedActivityForResult().intent;
		folders = follow(folder);
		// tv_myfolder moves the file out to the top level.
		folders.findViewById(R.id.tv_myfolder).performClick();
		untilToast("已移出文件夹");
		shadowOf(folder).receiveResult(pick, shadowOf(folders).getResultCode(), null);
		// Both the adapter and the ListView show the file gone.
		assertEquals(0, inFolder.getAdapter().getCount());
		assertEquals(0, inFolder.getCount());

		// Once out of the folder, the file is back at the top level, so the list holds two files
		// again.
		openDisk();
		until(() -> list().getCount() == 2);
		rowAction(list(), 0, R.id.btn_delete);
		untilToast("已移到回收站");
		assertEquals(1, list().getCount());
	}

	@Test
	public void fileDownloadThenOpen() {
		openDisk();
		until(() -> list().getCount() == 2);
		File dir = new File(FileTool.getDownloadRootDir(app));// a download folder that could not be made: the download fails
		assertTrue(dir.delete());
		rowAction(list(), 1, R.id.btn_download);
		// Runs the service on the intent it was started with, using flags 0 and start id 1.
		Robolectric.buildService(DownLoadService.class, shadowOf((Application) app).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> "下载失败!".equals(n.extras.getString(Notification.EXTRA_TITLE))));
		assertTrue(dir.mkdirs());
		nm.cancelAll();
		int count = downloads("401");// MATHS was saved from library document 401
		assertEquals(MATHS + ".pdf", download(1).getName());
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// After cancelAll, only this download's notification is left.
		assertEquals("下载完成!", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		// Waits for the server to record one more download.
		until(() -> downloads("401") == count + 1);
		assertEquals(MATHS + "(1).pdf", download(1).getName());// a second copy takes a new name

		tab.findViewById(R.id.cb_manager).performClick();// leave manage mode: a tap opens
		list().getAdapter().getView(1, null, list()).findViewById(R.id.rl).performClick();
		assertEquals(MuPDFActivity.class, next(main));
		// The file reaches MuPDFActivity as the serializable extra named file.
		assertEquals(MATHS, ((MFile) shadowOf(main).peekNextStartedActivity().getSerializableExtra("file")).getName());
	}

	@Test
	public void searchMyFiles() {
		openDisk();
		tab.findViewById(R.id.tv_search).performClick();
		assertEquals(SearchActivity.class, next(main));
		Activity search = follow(main);
		((EditText) search.findViewById(R.id.et_search)).setText("英语");
		ListView found = search.findViewById(R.id.listview);
		// Typing alone runs the search; no button is pressed.
		until(() -> titles(found).equals(ENGLISH));
	}

	@Test
	public void recycleBinRestoreAndDeleteForGood() {
		openDisk();
		until(() -> list().getCount() == 2);
		// Both files go to the bin, which leaves the tab empty.
		rowAction(list(), 0, R.id.btn_delete);
		untilToast("已移到回收站");
		// With the first file gone, the other one is row 0 too.
		rowAction(list(), 0, R.id.btn_delete);
		until(() -> list().getCount() == 0);

		Activity bin = popup(R.id.ll_rubbish, FileRecoverActivity.class);
		ListView rows = bin.findViewById(R.id.listview);
		until(() -> rows.getAdapter().getCount() == 2);
		// Kept to check that the restored file returns to the disk tab.
		String restored = rowText(rows, 1, R.id.tv_title);
		((CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.cb_btn)).setChecked(true);
		bin.findViewById(R.id.btn_restore).performClick();
		until(() -> rows.getAdapter().getCount() == 1);
		// Selects all, then deletes the one file left for good.
		bin.findViewById(R.id.tv_selectall).performClick();
		bin.findViewById(R.id.btn_delete).performClick();
		until(() -> rows.getAdapter().getCount() == 0);

		openDisk();
		// Only the restored file is back, since the other was deleted for good.
		until(() -> titles(list()).equals(restored));
	}

	@Test
	public void offlineFilesOpenRenameDelete() throws Exception {
		openDisk();
		until(() -> list().getCount() == 2);
		// Downloads MATHS from row 1 and returns its local file.
		File file = download(1);
		assertTrue(new File(file.getParent(), "说明").createNewFile());// a file without a dot is no download of the app's
		Activity offline = popup(R.id.ll_outline_file, DiskDownloadActivity.class);
		ListView rows = offline.findViewById(R.id.listview);
		// Only the downloaded file is listed.
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		assertEquals(MuPDFActivity.class, next(offline));

		// Menu item 0 renames and item 1 deletes.
		swipeMenu(rows, 0, 0);
		answer("数学提纲");
		untilToast("重命名成功");
		assertEquals("数学提纲.pdf", rowText(rows, 0, R.id.tv_title));
		// Renaming moves the file on disk.
		assertFalse(file.exists());
		swipeMenu(rows, 0, 0);
		answer("数学.提纲");// a dot in the new name
		untilToast("重命名成功");
		assertEquals("数学.提纲.pdf", rowText(rows, 0, R.id.tv_title));
		swipeMenu(rows, 0, 0);
		answer("数学提纲");
		// This toast is the same as before, so the wait is on the file itself.
		until(() -> new File(file.getParent(), "数学提纲.pdf").exists());

		swipeMenu(rows, 0, 1);
		// Confirms the delete dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		untilToast("删除成功!");
		assertEquals(0, rows.getAdapter().getCount());
		// Deleting also removes the file from disk.
		assertFalse(new File(file.getParent(), "数学提纲.pdf").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);// a process that never had storage
		// Clears FileTool's cached root so the unmounted state is read again, and the offline list
		// then opens empty.
		Field root = FileTool.class.getDeclaredField("downloadRootDir");
		root.setAccessible(true);
		root.set(null, null);
		assertEquals(0, ((ListView) popup(R.id.ll_outline_file, DiskDownloadActivity.class).findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void refusedNothingSelectedNameTakenNotDownloaded() {
		openDisk();
		until(() -> list().getCount() == 2);
		// Row 0, ENGLISH, was never downloaded, so out of manage mode a tap only warns.
		list().getAdapter().getView(0, null, list()).findViewById(R.id.rl).performClick();
		untilToast("文件不存在，请先下载!");
		assertNull(next(main));

		// This makes two copies: MATHS.pdf and MATHS(1).pdf.
		download(1);
		download(1);
		Activity offline = popup(R.id.ll_outline_file, DiskDownloadActivity.class);
		ListView rows = offline.findViewById(R.id.listview);
		// Renaming one copy to MATHS collides with the other.
		swipeMenu(rows, 1, 0);
		answer(MATHS);
		untilToast("该文件名已经存在");

		Activity bin = popup(R.id.ll_rubbish, FileRecoverActivity.class);
		// With nothing ticked, both buttons only warn.
		bin.findViewById(R.id.btn_restore).performClick();
		untilToast("请选择要还原的文件!");
		bin.findViewById(R.id.btn_delete).performClick();
		untilToast("请选择要删除的文件!");
	}

	// ---- helpers

	/** Opens MainActivity at its first tab, the cloud disk. */
	private void openDisk() {
		// After setup(), the fragment's view is read right away.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The cloud disk fragment is found among the attached fragments, and tab is set to its
		// view.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof YunFileFragment)
				tab = f.getView();
		answered();// the first loads: an empty folder list's late reply would clear a folder the test makes
	}

	private ListView list() {
		return tab.findViewById(R.id.listview);
	}

	private AdapterView<?> grid() {
		return tab.findViewById(R.id.gv_folder);
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private String folderName(int position) {
		View cell = grid().getAdapter().getView(position, null, grid());
		return ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
	}

	/**
	 * getView with a null convertView builds a fresh row, so this reads the adapter's data rather
	 * than what is on screen.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the titles joined by commas in adapter order; with no rows, the result is an empty
	 * string.
	 */
	private static String titles(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s.append(i == 0 ? "" : ",").append(rowText(list, i, R.id.tv_title));
		return s.toString();
	}

	/** Manage mode, the row selected, then its action button. */
	private void rowAction(ListView list, int position, int button) {
		// Looked up from the list's root, so it works both in MainActivity and in a folder screen.
		// It is clicked only when off, so repeated calls keep manage mode on.
		View manage = list.getRootView().findViewById(R.id.cb_manager);
		if (!((CheckBox) manage).isChecked())
			manage.performClick();
		// Clicking rl selects the row; the button is then pressed on another freshly built row
		// view.
		list.getAdapter().getView(position, null, list).findViewById(R.id.rl).performClick();
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
	}

	private void newFolder(String name) {
		tab.findViewById(R.id.iv_operate).performClick();
		popupView().findViewById(R.id.ll_new_file).performClick();
		answer(name);
		// Waits for exactly one folder, so this helper suits only an empty grid.
		until(() -> grid().getCount() == 1);
	}

	/** Types into the latest dialog's name box and confirms. */
	private static void answer(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView().findViewById(R.id.et_rename)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private View popupView() {
		return shadowOf((Application) app).getLatestPopupWindow().getContentView();
	}

	private Activity popup(int item, Class<?> screen) {
		// Reopens the tab each time, so main and tab change.
		openDisk();
		tab.findViewById(R.id.iv_operate).performClick();
		popupView().findViewById(item).performClick();
		assertEquals(screen, next(main));
		return follow(main);
	}

	/** Downloads row position of the disk tab as the app does: the screen starts DownLoadService; returns the local file. */
	private File download(int position) {
		rowAction(list(), position, R.id.btn_download);
		Intent intent = shadowOf((Application) app).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), intent.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();// the service gets its own copy of the extras, as Android delivers them
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The new record is the one that comes after the earlier ones.
		int before = records().size();
		Robolectric.buildService(DownLoadService.class, Intent.CREATOR.createFromParcel(parcel)).create().startCommand(0, 1);
		until(() -> records().size() > before);
		// Its localpath is where DownLoadService saved the file.
		return new File(records().get(before).getLocalpath());
	}

	/** The library document's download count, as its detail page reads it. */
	private int downloads(String libraryId) {
		// Reads downloads_number from the library detail reply, sending client_no 302 as the
		// reader.
		return post("/library/librarydetail", "library_id", libraryId, "client_no", "302").optJSONObject("returnNote")
				.optJSONObject("detail").optInt("downloads_number");
	}

	private static List<MFile> records() {
		try {
			return DbHelper.getInstance().findAll(MFile.class);
		} catch (DbException e) {
			// Rethrown unchecked so the lambdas given to until can call this method.
			throw new RuntimeException(e);
		}
	}

	/** Taps menu item index of the offline list's row (the stand-in's row: the adapter's row, then the items). */
	private static void swipeMenu(ListView list, int position, int index) {
		((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(1 + index).performClick();
	}
}

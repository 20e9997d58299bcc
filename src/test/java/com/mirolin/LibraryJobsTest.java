/*
 * Drives the library tab, the document screen and the favourites list through Robolectric against
 * the BackendServer that JobTest starts for each test, and checks what each screen shows and which
 * activity or service it starts. Every test starts from mount, then reaches its screen through tab
 * or openDocument, which wait for the library list's first ten rows before going on. Rows are read
 * back through titles, which inflates each adapter row and collects its tv_title. Waits go through
 * JobTest's until, untilToast and answered, because replies come from request threads and land on
 * the main looper.
 */
package com.mirolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.mirolin.activity.FavoriteActivity;
import com.mirolin.activity.LibraryDetailActivity;
import com.mirolin.activity.MainActivity;
import com.mirolin.activity.PersonRewardActivity;
import com.mirolin.activity.PrintSetting;
import com.mirolin.fragment.LibraryFragment;
import com.mirolin.fragment.MeFragment;
import com.mirolin.service.DownLoadService;

import net.xy360.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/** The library tab, a document, the favourites. */
public class LibraryJobsTest extends JobTest {

	/**
	 * Runs before each test, so every screen starts with external storage reported as mounted and
	 * with the user's client_no and telephone already stored.
	 */
	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loggedIn();
	}

	/**
	 * Checks the plain list's paging: ten rows on page 1, eleven once the footer loads page 2, and
	 * ten again after the tab is left and reopened. Then the search text and one tag each narrow
	 * the rows to a fixed pair, and tapping a row opens its detail.
	 */
	@Test
	public void libraryTabPagesSearchAndTags() {
		Activity main = tab(R.id.rb_library);
		View library = fragment(main, LibraryFragment.class).getView();
		ListView lv = library.findViewById(R.id.lv_library);
		until(() -> titles(lv).size() == 10);
		footer(lv).performClick();// page 2
		until(() -> titles(lv).size() == 11);
		main.findViewById(R.id.rb_yunfile).performClick();// leaving and coming back reloads from page 1
		main.findViewById(R.id.rb_library).performClick();
		until(() -> titles(lv).size() == 10);

		((TextView) library.findViewById(R.id.actv_search)).setText("英语");
		// No search button is pressed here, so the query runs on the text change alone.
		until(() -> titles(lv).equals(List.of("英语四级作文模板.pdf", "英语六级听力原文.pdf")));

		((TextView) library.findViewById(R.id.actv_search)).setText("");
		until(() -> titles(lv).size() == 10);
		View tags = library.findViewById(R.id.iv_image);
		// The tag button is clicked only after it has a listener, since a click before that starts
		// nothing.
		until(tags::hasOnClickListeners);
		tags.performClick();
		// The tag picker is the application's latest popup window; its flowlayout holds one
		// CheckBox per tag, and index 2 is the third tag.
		ViewGroup flow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flowlayout);
		CheckBox computing = (CheckBox) flow.getChildAt(2);
		assertEquals("计算机", computing.getText().toString());
		computing.performClick();
		until(() -> titles(lv).equals(List.of("数据结构课件.pdf", "操作系统期中试卷.pdf")));

		// Position 1 is the first data row, because position 0 is the list header; openDocument
		// adds 1 to a title's index for the same reason.
		lv.performItemClick(null, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(LibraryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("405", detail.getStringExtra("library_id"));
	}

	/**
	 * Unlike the test above, this one lets every request finish with answered before it asserts. A
	 * late reply that replaced or appended rows would then show up as a wrong count or wrong
	 * titles.
	 */
	@Test
	public void libraryQueriesKeepTheirOwnRowsAndPages() {
		Activity main = tab(R.id.rb_library);
		View library = fragment(main, LibraryFragment.class).getView();
		ListView lv = library.findViewById(R.id.lv_library);
		TextView search = library.findViewById(R.id.actv_search);
		// The first load must be finished before the footer is clicked, or its reply could land
		// after page 2.
		answered();
		footer(lv).performClick();// page 2, then the search button loads page 1 again
		until(() -> titles(lv).size() == 11);
		library.findViewById(R.id.iv_search).performClick();
		answered();
		assertEquals(10, titles(lv).size());

		search.setText("英");// typed quickly: the last query's rows alone
		search.setText("英语");
		// Both queries have been answered here, yet only the second query's two rows may be
		// listed.
		answered();
		assertEquals(List.of("英语四级作文模板.pdf", "英语六级听力原文.pdf"), titles(lv));

		search.setText("");
		View tags = library.findViewById(R.id.iv_image);
		until(tags::hasOnClickListeners);
		tags.performClick();
		ViewGroup flow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flowlayout);
		flow.getChildAt(2).performClick();
		answered();
		footer(lv).performClick();// the tag's next page, not the plain list's
		answered();
		assertEquals(List.of("数据结构课件.pdf", "操作系统期中试卷.pdf"), titles(lv));
	}

	/**
	 * Follows one document through the detail screen: fields and related list, collect, save,
	 * download, view, print, the uploader's page and a related document.
	 */
	@Test
	public void documentDetailCollectSaveDownloadLookPrintAndUploader() throws Exception {
		Activity doc = openDocument("高等数学习题答案.pdf");
		until(() -> "高等数学习题答案.pdf".equals(text(doc, R.id.tv_doc_name)));
		assertEquals("学习委员", text(doc, R.id.tv_nick_name));
		assertEquals("下载次数:30次", text(doc, R.id.tv_download_counts));
		ListView related = doc.findViewById(R.id.listview);
		until(() -> titles(related).equals(List.of("高等数学期末复习提纲.pdf")));

		doc.findViewById(R.id.iv_collect).performClick();
		untilToast("收藏成功");
		assertEquals("已收藏", text(doc, R.id.tv_collect));
		Activity again = Robolectric.buildActivity(LibraryDetailActivity.class, doc.getIntent()).setup().get();
		until(() -> "已收藏".equals(text(again, R.id.tv_collect)));// the detail asks as the logged-in user
		doc.findViewById(R.id.tv_save).performClick();
		untilToast("已保存到云盘");

		doc.findViewById(R.id.tv_download).performClick();
		Intent download = shadowOf(doc).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
		// Robolectric records the service intent but runs no service, so the test builds
		// DownLoadService from that intent and calls onStartCommand itself.
		Robolectric.buildService(DownLoadService.class, download).create().get().onStartCommand(download, 0, 1);
		// Polls the backend's detail for document 402 until its download count has gone from 30 to
		// 31.
		until(() -> post("/library/librarydetail", "library_id", "402", "client_no", "301").toString().contains("\"downloads_number\":31"));
		doc.findViewById(R.id.tv_look).performClick();
		assertEquals(MuPDFActivity.class, next(doc));
		Activity viewer = follow(doc);
		// The viewer's content view has a TextView as its first child; its third line is a file
		// path, and a non-empty file there shows the download wrote it.
		String[] shown = ((TextView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0))
				.getText().toString().split("\n");
		assertTrue(new File(shown[2]).length() > 0);

		doc.findViewById(R.id.tv_toprint).performClick();
		assertEquals(PrintSetting.class, next(doc));
		// next only peeked at the PrintSetting intent; this call consumes it, so the following
		// getNextStartedActivity returns the uploader screen.
		shadowOf(doc).getNextStartedActivity();
		doc.findViewById(R.id.civ).performClick();
		Intent uploader = shadowOf(doc).getNextStartedActivity();
		assertEquals(PersonRewardActivity.class.getName(), uploader.getComponent().getClassName());
		assertEquals("302", uploader.getStringExtra("share_no"));

		// The related list has no header, so position 0 is its first document.
		related.performItemClick(null, 0, 0);
		Intent other = shadowOf(doc).getNextStartedActivity();
		assertEquals("401", other.getStringExtra("library_id"));
	}

	@Test
	public void favouritesListPrintUncollect() throws Exception {
		// Document 401 is collected for user 301 on the backend before the screen loads, so the
		// favourites list has exactly one row.
		post("/collect/addcollect", "parent_id", "401", "client_no", "301", "type", "library");
		Activity main = tab(R.id.rb_me);
		fragment(main, MeFragment.class).getView().findViewById(R.id.rl_favorite).performClick();
		assertEquals(FavoriteActivity.class, next(main));
		Activity fav = follow(main);
		ListView lv = fav.findViewById(R.id.listview);
		// The favourites row shows the title without the .pdf ending that the library list shows.
		until(() -> titles(lv).equals(List.of("高等数学期末复习提纲")));

		menu(lv, 0, "打印").performClick();
		Intent print = shadowOf(fav).getNextStartedActivity();
		assertEquals(PrintSetting.class.getName(), print.getComponent().getClassName());
		menu(lv, 0, "取消收藏").performClick();
		untilToast("已取消收藏");
		assertEquals(0, titles(lv).size());
	}

	/**
	 * Checks the refusals: viewing before any download, a second collect, a second save, and a
	 * document id the backend does not know.
	 */
	@Test
	public void refusedLookBeforeDownloadCollectAndSaveTwice() {
		Activity doc = openDocument("数据结构课件.pdf");
		until(() -> "数据结构课件.pdf".equals(text(doc, R.id.tv_doc_name)));
		doc.findViewById(R.id.tv_look).performClick();
		untilToast("请先下载文件!");
		assertEquals(null, next(doc));
		doc.findViewById(R.id.iv_collect).performClick();
		untilToast("收藏成功");
		doc.findViewById(R.id.iv_collect).performClick();
		untilToast("已经收藏过了");
		doc.findViewById(R.id.tv_save).performClick();
		untilToast("已保存到云盘");
		doc.findViewById(R.id.tv_save).performClick();
		untilToast("该文档已在云盘中");

		// Id 999 has no detail on the backend, so the screen is built straight from an intent
		// instead of from a list row.
		Activity gone = Robolectric.buildActivity(LibraryDetailActivity.class, new Intent().putExtra("library_id", "999")).setup().get();
		untilToast("文档不存在");// no detail: look, print and download start nothing
		gone.findViewById(R.id.tv_look).performClick();
		untilToast("请先下载文件!");
		gone.findViewById(R.id.tv_toprint).performClick();
		gone.findViewById(R.id.tv_download).performClick();
		assertNull(next(gone));
		assertNull(shadowOf(gone).getNextStartedService());
	}

	// ------------------------------------------------------------------ helpers

	/** MainActivity of the logged-in user, on the tab of the radio button. */
	private Activity tab(int radio) {
		// Builds MainActivity for the user stored by mount.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView library = fragment(main, LibraryFragment.class).getView().findViewById(R.id.lv_library);
		until(() -> titles(library).size() == 10);// its first load landed: showing the tab loads again, and two replies in flight add both
		// The tab is switched only after the first load has landed; the existing comment above
		// explains why.
		main.findViewById(radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Returns the first fragment of the given class. When none exists it throws AssertionError, so
	 * the test fails as an assertion would.
	 */
	static Fragment fragment(Activity main, Class<?> type) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f;
		throw new AssertionError("no " + type);
	}

	/** The library tab's row of that title, tapped, and the document screen opened. */
	private Activity openDocument(String title) {
		Activity main = tab(R.id.rb_library);
		ListView lv = fragment(main, LibraryFragment.class).getView().findViewById(R.id.lv_library);
		until(() -> titles(lv).contains(title));
		// One is added to the title's index because position 0 is the list header.
		lv.performItemClick(null, titles(lv).indexOf(title) + 1, 0);
		return follow(main);
	}

	/** The titles (tv_title) of the list's rows, header and footer left out. */
	static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<>();
		// The adapter is checked again on every pass, so a list that has no adapter yet gives an
		// empty list. getView with a null convertView inflates a fresh row, so the result does not
		// depend on which rows are on screen. With a header, the adapter also counts the header
		// and footer rows; they have no tv_title and are skipped.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			TextView t = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_title);
			if (t != null)
				out.add(t.getText().toString());
		}
		return out;
	}

	private static TextView footer(ListView lv) {
		// The last adapter position is the footer, a TextView; clicking it loads the next page.
		return (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	/** The swipe-menu item of that title in the row, after a left swipe on the row. */
	static View menu(ListView lv, int position, String title) {
		ViewGroup row = (ViewGroup) lv.getAdapter().getView(position, null, lv);
		long t = SystemClock.uptimeMillis();
		// Down at x 300 and up at x 50 on the same y is a 250 px drag to the left on a freshly
		// inflated row, which opens its swipe menu.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 10, 0));
		// Child 0 is skipped; only the later children are menu items, and an item must be visible
		// as well as carry the title.
		for (int i = 1; i < row.getChildCount(); i++) {
			TextView item = (TextView) row.getChildAt(i);
			if (item.getText().toString().equals(title) && item.getVisibility() == View.VISIBLE)
				return item;
		}
		throw new AssertionError("no menu item " + title);
	}
}

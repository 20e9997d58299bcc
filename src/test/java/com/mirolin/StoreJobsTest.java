/*
 * Runs the shop-book flows against the test backend: the list opened from the home tab, with
 * distance order, paging through its footer, sales and price sorts, search and the tag popup; a
 * book's detail with its count buttons and store link; and a store's detail, fee rows, book grid
 * and default-shop toggle, the last checked by posting to the order detail endpoint for client
 * 301. Most steps poll with until for the list or texts to change.
 */
package com.mirolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirolin.activity.BookReviewActivity;
import com.mirolin.activity.StoreDetailActivity;

import net.xy360.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shop books, a book, a store (no location fix: OrderJobsTest.errorPaths). */
public class StoreJobsTest extends ShopJobTest {

	/** Home tab -> shop books near the device, first one by distance. */
	private Activity shopBooks() {
		Activity shop = fromTab(R.id.rb_home, R.id.ll_copy_online);
		// Ten rows is the first page here; page 2 adds one more, giving 11.
		until(() -> rows(shop.findViewById(R.id.lv)) == 10);
		return shop;
	}

	private static String firstBook(Activity shop) {
		ListView lv = shop.findViewById(R.id.lv);
		// An empty list gives "" so polling conditions stay false instead of reading a missing row
		// 0.
		return rows(lv) == 0 ? "" : text(row(lv, 0), R.id.tv_bookname);
	}

	/** A tap on a book row (the row's own touch handling). */
	private static void tapBook(ListView lv, int i) {
		View r = row(lv, i);
		// Down and up at the same point inside the row, so the row's own touch handling sees a
		// plain tap rather than a list item click.
		r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void shopBooksSortSearchTagPage() {
		// The network fix sits at the first store's coordinates, which is why row 0 shows 0.00km.
		located();
		Activity shop = shopBooks();
		ListView lv = shop.findViewById(R.id.lv);
		assertEquals("考研数学复习全书", firstBook(shop));
		assertEquals("0.00km", text(row(lv, 0), R.id.tv_dis));
		nextPage(lv);
		until(() -> rows(lv) == 11);

		shop.findViewById(R.id.rb_sales).performClick();
		until(() -> firstBook(shop).equals("英语四级真题集"));
		shop.findViewById(R.id.rb_price).performClick();
		until(() -> firstBook(shop).equals("英语六级词汇"));

		((EditText) shop.findViewById(R.id.et_search)).setText("考研");
		until(() -> rows(lv) == 2);
		((EditText) shop.findViewById(R.id.et_search)).setText("");
		until(() -> rows(lv) == 10);

		// The tag button gets its click listener only once the tags have loaded, so clicking
		// earlier would do nothing.
		until(shop.findViewById(R.id.rb_class)::hasOnClickListeners);// the tags have come
		shop.findViewById(R.id.rb_class).performClick();
		PopupWindow tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tags.isShowing());
		ViewGroup flow = tags.getContentView().findViewById(R.id.flowlayout);
		assertEquals("四六级", ((CheckBox) flow.getChildAt(1)).getText().toString());
		flow.getChildAt(1).performClick();
		// Child 1, 四六级, narrows the list to two 英语 books.
		until(() -> rows(lv) == 2 && firstBook(shop).startsWith("英语"));

		tapBook(lv, 0);
		assertEquals(BookReviewActivity.class, next(shop));
	}

	@Test
	public void shopBooksGpsFixQueriesAndJitteryTap() {
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLongitude(116.3400);
		gps.setLatitude(39.9900);
		// Only a GPS fix is set and no network fix, so the screen has to take the GPS one.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		Activity shop = shopBooks();
		assertFalse(ShadowToast.showedToast("定位失败!"));// a GPS fix is a fix
		ListView lv = shop.findViewById(R.id.lv);
		((EditText) shop.findViewById(R.id.et_search)).setText("考");// typed quickly: the last query's rows alone
		((EditText) shop.findViewById(R.id.et_search)).setText("考研");
		answered();
		assertEquals(2, rows(lv));
		// Measures and lays out the list so that nextPage, which takes the last laid-out child,
		// finds the footer.
		row(lv, 0);
		nextPage(lv);// the search's next page, not the plain list's
		answered();
		// The plain list grew from 10 to 11 on its second page; after a search the count stays at
		// 2.
		assertEquals(2, rows(lv));

		View r = row(lv, 0);// a tap with a jitter under the touch slop
		r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 13, 10, 0));
		assertEquals(BookReviewActivity.class, next(shop));
	}

	@Test
	public void bookShowsDetailsCopiesAndStore() {
		located();
		Activity shop = shopBooks();
		tapBook(shop.findViewById(R.id.lv), 0);
		Activity book = follow(shop);
		until(() -> text(book, R.id.tv_name).equals("考研数学复习全书"));
		assertEquals("¥ 25.00元", text(book, R.id.tv_price));
		book.findViewById(R.id.add).performClick();
		book.findViewById(R.id.add).performClick();
		book.findViewById(R.id.reduce).performClick();
		// Two adds and one reduce give 2, so the count starts at 1.
		assertEquals("2", text(book, R.id.et_value));
		((EditText) book.findViewById(R.id.et_value)).setText("");// a cleared count: reduce keeps it, add starts at 1
		book.findViewById(R.id.reduce).performClick();
		book.findViewById(R.id.add).performClick();
		assertEquals("1", text(book, R.id.et_value));

		book.findViewById(R.id.rl_store).performClick();
		assertEquals(StoreDetailActivity.class, next(book));
		// Store 101 belongs to the first book by distance.
		assertEquals("101", shadowOf(book).peekNextStartedActivity().getStringExtra("business_no"));
	}

	@Test
	public void storeDetailsFeesBooksAndDefault() throws Exception {
		located();
		Activity shop = shopBooks();
		ListView lv = shop.findViewById(R.id.lv);
		row(lv, 0);
		nextPage(lv);// the farthest store's book is on page 2
		until(() -> rows(lv) == 11);
		// Row 10 is the single row of page 2.
		tapBook(lv, 10);
		Activity book = follow(shop);
		until(() -> text(book, R.id.tv_name).equals("C语言程序设计实验指导"));
		book.findViewById(R.id.rl_store).performClick();
		Activity store = follow(book);
		GridView books = store.findViewById(R.id.gv_book);
		until(() -> text(store, R.id.tv_store_name).equals("东区文印中心") && books.getCount() == 2);
		assertEquals("010-62000103   张经理", text(store, R.id.tv_phone_and_name));
		LinearLayout fees = store.findViewById(R.id.ll_price);
		assertEquals(3, fees.getChildCount());
		// Child 1 of the fee rows holds its price as its second child.
		assertEquals("0.60元/张", ((TextView) ((ViewGroup) fees.getChildAt(1)).getChildAt(1)).getText().toString());

		store.findViewById(R.id.tv_readmore).performClick();
		Activity all = follow(store);
		GridView allBooks = all.findViewById(R.id.gv_book);
		until(() -> allBooks.getCount() == 2);
		assertEquals("东区文印中心闪印库", text(all, R.id.tv_title));
		// Position 1 of the full grid carries book id 206.
		allBooks.performItemClick(allBooks.getAdapter().getView(1, null, allBooks), 1, 1);
		assertEquals(BookReviewActivity.class, next(all));
		assertEquals("206", shadowOf(all).peekNextStartedActivity().getStringExtra("id"));

		store.findViewById(R.id.tv_store_detail).performClick();
		untilToast("设置成功！");
		assertEquals("取消默认商家", text(store, R.id.tv_store_detail));
		// After setting the default, the order detail for client 301 names store 103, the one
		// opened here.
		assertEquals("103", post("/order/orderdetail", "client_no", "301").getJSONObject("returnNote").getJSONObject("default_shop").getString("business_no"));
		store.findViewById(R.id.tv_store_detail).performClick();
		untilToast("已取消默认店铺");
		// With no default, returnNote turns from an object into a plain message string.
		assertEquals("请先设置默认店铺", post("/order/orderdetail", "client_no", "301").getString("returnNote"));
	}
}

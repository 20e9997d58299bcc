package com.mirolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.mirolin.activity.LibraryDetailActivity;
import com.mirolin.activity.MainActivity;
import com.mirolin.application.Constant;
import com.payment.PayService;

import net.xy360.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;


/** Helpers of the shop, store and order job tests. */
public abstract class ShopJobTest extends JobTest {

	/**
	 * Runs before each test, so order items a previous test left in the static list never reach
	 * this one.
	 */
	@Before
	public void freshOrder() {
		// Emptied before loggedIn(), so any order state the login sets up is kept.
		Constant.olist.clear();
		loggedIn();
	}

	/**
	 * The paid flag and the order list are static and outlive a test, so both are reset here.
	 */
	@After
	public void unpaid() {
		PayService.setPaid(false);
		Constant.olist.clear();
	}

	/** The device stands at the 北门打印社 shop (network fix). */
	protected void located() {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(116.3400);
		l.setLatitude(39.9900);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	/** Opens the main screen, picks the tab, taps the button on it and opens the screen it starts. */
	protected static Activity fromTab(int tab, int button) {
		// Runs the main screen's posted work after the tab click, so the picked tab's button
		// exists before it is looked up.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(button).performClick();
		return follow(main);
	}

	/** A document's print button (文档 402, 5 pages) -> print settings. */
	protected static Activity printSetting() {
		Activity doc = Robolectric.buildActivity(LibraryDetailActivity.class,
				new Intent().putExtra("library_id", "402").putExtra("share_no", "302")).setup().get();
		until(() -> text(doc, R.id.tv_doc_name).startsWith("高等数学习题答案"));
		doc.findViewById(R.id.tv_toprint).performClick();
		Activity setting = follow(doc);
		until(() -> ((Spinner) setting.findViewById(R.id.spinner)).getCount() > 0);
		return setting;
	}

	/** Print settings as given -> the order screen, priced. */
	protected static Activity printOrder(Activity setting) {
		setting.findViewById(R.id.btn_next).performClick();
		Activity order = follow(setting);
		until(() -> text(order, R.id.tv_totle_price).startsWith("实付款"));
		return order;
	}

	/** Data rows of a list (headers and footers left out). */
	protected static int rows(ListView lv) {
		// A list with no adapter has 0 rows. The adapter's count includes headers and footers; for
		// example, 10 books and 1 footer give 11 - 0 - 1 = 10.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The shown view of data row i. */
	protected static View row(ListView lv, int i) {
		// A list that has not been laid out has no child views. A 480 x 4000 pass creates the rows
		// so getChildAt can find them.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		// Child indexes start at the first visible position, so header count and scroll are both
		// taken into account.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** Taps data row i of a list. */
	protected static void tapRow(ListView lv, int i) {
		// The item listener expects a position that counts headers, not the data row index.
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, i), p, lv.getAdapter().getItemId(p));
	}

	/** Taps the list's footer (加载更多); the caller waits for the page's rows. */
	protected static void nextPage(ListView lv) {
		// The footer is the last child only after a layout. Call row() first so the footer has
		// been created.
		lv.getChildAt(lv.getChildCount() - 1).performClick();
	}
}

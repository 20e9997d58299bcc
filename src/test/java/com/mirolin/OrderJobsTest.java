/*
 * Drives the print-order screens end to end in Robolectric: the print settings screen feeds an
 * order screen, and store, address and file changes there reprice the order before it is submitted
 * and passed to the pay screen. Server state is built with post calls and the order helper, which
 * places one fixed order and walks it through payment, shipping and receipt as far as the status
 * asked. Screens are chained by following the intent each one starts, and their results are fed
 * back with receiveResult. Asynchronous replies are awaited with until and untilToast before
 * asserting, and listed reads the server's own order lists so UI actions can be checked against
 * stored state.
 */
package com.mirolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mirolin.activity.AllFileActivity;
import com.mirolin.activity.AllFilesActivity;
import com.mirolin.activity.PayActivity;
import com.mirolin.activity.PrintSetting;
import com.mirolin.activity.StoreDetailActivity;
import com.mirolin.application.Constant;
import com.payment.PayService;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Stores for an order, print settings, the order, pay, orders, to pay, to receive; their error paths. */
public class OrderJobsTest extends ShopJobTest {

	/**
	 * Replaces the text of a view on the activity; the id must name an EditText or the cast fails.
	 */
	private static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Presses the positive button of the dialog showing last. */
	private static void confirm() {
		// Uses the most recently shown dialog, so it must run right after the action that opens
		// it; an older dialog that is still open is ignored.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued work so whatever the click posts, such as a request, a new
		// screen or a list refresh, has started before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An order of 文档 402 (5 pages, A4黑白, 1 copy, 送货上门) put by the test's own setup, taken to the given status. */
	private String order(int status) throws Exception {
		// The order's basics and its single file go as two JSON strings, basic and print_file,
		// with client 301, store 101 and address 1001, the ids the other tests rely on.
		post("/order/putorder", "basic", new JSONObject().put("client_no", "301").put("business_no", "101").put("receive_id", "1001")
				.put("delivery_type", "送货上门").put("delivery_time", "1").toString(), "print_file", new JSONArray().put(new JSONObject()
				.put("file_id", "402").put("file_type", "2").put("print_type", "1").put("page_number", "5").put("print_number", "1")).toString());
		// The number is read back right after placing, before any later post can make another
		// order the last one.
		String no = server.lastOrderNo();
		// Each threshold builds on the one before: status 3 pays and then ships, status 4 also
		// confirms receipt, and status 1 leaves the order unpaid.
		if (status >= 2)
			post("/order/confirmpay", "order_no", no, "client_no", "301");
		if (status >= 3)
			server.shipOrder(no);
		if (status >= 4)
			post("/order/confirmreceipt", "order_no", no);
		return no;
	}

	/** The orders the server lists for the user in this status (5: all). */
	private JSONArray listed(int type) throws Exception {
		// Only page 1 is read, which is enough for the few orders each test creates.
		return post("/order/orderlist", "client_no", "301", "type", String.valueOf(type), "p", "1").getJSONArray("returnNote");
	}

	@Test
	public void printSettingToOrder() {
		Activity setting = printSetting();
		// The file opened by printSetting has 5 pages, the bound every page range below is checked
		// against.
		assertEquals("共 5页", text(setting, R.id.tv_page));
		((Spinner) setting.findViewById(R.id.spinner)).setSelection(1);
		((Spinner) setting.findViewById(R.id.zd_spinner)).setSelection(2);
		set(setting, R.id.et_startpager, "2");
		set(setting, R.id.et_endpager, "4");
		// add raises the copies from 1 to 2.
		setting.findViewById(R.id.add).performClick();
		set(setting, R.id.et_note, "双面");
		Activity order = printOrder(setting);
		View item = row(order.findViewById(R.id.lv_orders), 0);
		assertEquals("高等数学习题答案.pdf", text(item, R.id.tv_name));
		assertEquals("A4彩色", text(item, R.id.tv_paper));
		// Pages 2 through 4 inclusive count as 3, not the file's 5.
		assertEquals("3页", text(item, R.id.tv_page));
		assertEquals("胶装", text(item, R.id.tv_zd));
		assertEquals("2", text(item, R.id.tv_copies));
		// The price covers those 3 pages times 2 copies, in color with 胶装 binding.
		assertEquals("¥ 4.80", text(item, R.id.tv_price));
	}

	@Test
	public void storesNearbyChosenForOrder() {
		// A location fix is set up first; without it the store list ends in the location failure
		// toast that errorPaths checks.
		located();
		Activity order = printOrder(printSetting());
		assertEquals("北门打印社", text(order, R.id.tv_store_name));
		order.findViewById(R.id.rl_more_store).performClick();
		// The intent is kept so the store list's result can be handed back to the order screen
		// later, as a real result delivery would.
		Intent asked = shadowOf(order).peekNextStartedActivity();
		Activity stores = follow(order);
		ListView lv = stores.findViewById(R.id.lv_store);
		until(() -> rows(lv) == 10 && text(row(lv, 2), R.id.tv_price).equals("0.12元") && !text(row(lv, 1), R.id.tv_price).startsWith("null"));// each row's price has its own reply
		assertEquals("图书馆复印室", text(row(lv, 1), R.id.tv_store_name));
		assertEquals("A4黑白", text(row(lv, 1), R.id.tv_print_style));
		assertEquals("0.08元", text(row(lv, 1), R.id.tv_price));
		// The list gets a 480 by 300 size so only a few rows are on screen and the touch
		// coordinates below fall on it.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 300);// on a short screen: pulled to refresh, then scrolled before page 1 comes again
		// Each pair is an action and a y coordinate at x 100: a down at 10 with an up at 400 is
		// the pull, then a down at 250, a move to 50 and an up scroll the list upward.
		int[][] drags = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_UP, 400 }, { MotionEvent.ACTION_DOWN, 250 }, { MotionEvent.ACTION_MOVE, 50 }, { MotionEvent.ACTION_UP, 50 } };
		for (int[] d : drags)
			lv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), d[0], 100, d[1], 0));
		// The reload after the pull must come back to 10 rows, with row 1 priced again, before
		// paging on.
		until(() -> rows(lv) == 10 && text(row(lv, 1), R.id.tv_price).equals("0.08元"));
		nextPage(lv);
		// The second page adds one more store, 11 rows in all.
		until(() -> rows(lv) == 11);
		tapRow(lv, 1);
		// Tapping row 1 opens that store's details with its business number, 102.
		assertEquals(StoreDetailActivity.class, next(stores));
		assertEquals("102", shadowOf(stores).peekNextStartedActivity().getStringExtra("business_no"));

		// The radio button marks row 1 as the chosen store, and rl_enter finishes the list with it
		// as the result.
		row(lv, 1).findViewById(R.id.rb).performClick();
		stores.findViewById(R.id.rl_enter).performClick();
		assertTrue(stores.isFinishing());
		shadowOf(order).receiveResult(asked, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
		assertEquals("图书馆复印室", text(order, R.id.tv_store_name));
		// The total is repriced from the chosen store's rate: 0.08 instead of the first store's.
		until(() -> text(order, R.id.tv_all_money).equals("¥ 0.08"));
	}

	@Test
	public void printOrderEditAddFileChooseAddressSubmit() throws Exception {
		// A second address for user 301 besides the default 1001, so the chooser lists 2.
		post("/receivelist/addreceive", "owner", "301", "name", "宿管代收", "telephone", "13800000001", "school", "示例大学", "address", "西区宿舍1号楼");
		// The new folder's id comes back as returnNote; file 1003 is moved into it so the disk
		// shows that file only inside the folder.
		String folder = post("/files/newfolder", "client_no", "301", "name", "资料").getString("returnNote");
		post("/files/placefolder", "file_id", "1003", "folder_id", folder);
		Activity setting = printSetting();
		set(setting, R.id.et_endpager, "5");
		Activity order = printOrder(setting);
		ListView items = order.findViewById(R.id.lv_orders);
		assertEquals("北门打印社", text(order, R.id.tv_store_name));
		assertEquals("东区宿舍5号楼302", text(order, R.id.tv_address));
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_moren).getVisibility());
		assertEquals("¥ 0.50", text(row(items, 0), R.id.tv_price));// 0.10 x 5 pages x 1 copy
		assertEquals("实付款：0.50", text(order, R.id.tv_totle_price));

		((Spinner) order.findViewById(R.id.spinner)).setSelection(1);// 送货上门, priced at the next change
		// tv_add raises the copies to 2, and the repricing also picks up the delivery just chosen:
		// 2 × 0.50 = 1.00 plus 3.00 delivery gives 4.00.
		row(items, 0).findViewById(R.id.tv_add).performClick();
		until(() -> text(order, R.id.tv_totle_price).equals("实付款：4.00"));
		assertEquals("¥ 1.00", text(row(items, 0), R.id.tv_price));
		assertEquals("¥ 1.00", text(order, R.id.tv_all_money));
		assertEquals("¥ 3.00", text(order, R.id.tv_yunfei));
		// Back to 1 copy: 0.50 + 3.00 = 3.50.
		row(items, 0).findViewById(R.id.tv_reduce).performClick();
		until(() -> text(order, R.id.tv_totle_price).equals("实付款：3.50"));

		// a file in a disk folder: AllFilesActivity -> AllFileActivity -> 添加 -> settings -> the order
		order.findViewById(R.id.rl_add_other_file).performClick();
		Activity files = follow(order);
		ListView fl = files.findViewById(R.id.listview);
		// The disk root lists 2 rows, and the first one, the new folder, is tapped to open it.
		until(() -> rows(fl) == 2);
		tapRow(fl, 0);
		Activity inFolder = follow(files);
		ListView ffl = inFolder.findViewById(R.id.listview);
		until(() -> rows(ffl) == 1);
		tapRow(ffl, 0);
		// Item 1 of the file's dialog is 添加, which opens the print settings for that file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity setting2 = follow(inFolder);
		// The spinner fills only once the paper types are loaded; going on earlier would hit the
		// not-loaded toast.
		until(() -> ((Spinner) setting2.findViewById(R.id.spinner)).getCount() > 0);
		Activity order2 = printOrder(setting2);
		ListView items2 = order2.findViewById(R.id.lv_orders);
		// The new order screen holds both files; 0.60 is their total before delivery is chosen.
		until(() -> text(order2, R.id.tv_totle_price).equals("实付款：0.60"));
		assertEquals("英语四级作文模板.pdf", text(row(items2, 1), R.id.tv_name));

		((Spinner) order2.findViewById(R.id.spinner)).setSelection(1);
		// A confirmed long press on the second file's row removes it, and with delivery chosen the
		// total returns to 0.50 + 3.00 = 3.50.
		items2.getOnItemLongClickListener().onItemLongClick(items2, row(items2, 1), 1, 1);
		confirm();
		assertEquals(1, rows(items2));
		until(() -> text(order2, R.id.tv_totle_price).equals("实付款：3.50"));

		order2.findViewById(R.id.rl_choose_recv_address).performClick();
		Intent asked = shadowOf(order2).peekNextStartedActivity();
		Activity addresses = follow(order2);
		ListView al = addresses.findViewById(R.id.lv_address);
		until(() -> rows(al) == 2);
		// Row 1 is the added address 宿管代收, which becomes the screen's result.
		tapRow(al, 1);
		shadowOf(order2).receiveResult(asked, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("宿管代收", text((View) order2.findViewById(R.id.tv_address).getParent(), R.id.tv_name));// rows have a tv_name too
		assertEquals("西区宿舍1号楼", text(order2, R.id.tv_address));

		post("/receivelist/deletereceive", "owner", "301", "id", "1001");// the default gone: only the chosen address is good
		order2.findViewById(R.id.btn_submit_order).performClick();
		untilToast("提交成功");
		confirm();
		Intent pay = shadowOf(order2).peekNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(server.lastOrderNo(), pay.getStringExtra("order_no"));
		// The pay screen gets the order number and the price as string extras, the price with two
		// decimals.
		assertEquals("3.50", pay.getStringExtra("price"));
		// Submitting empties the shared list of order items, so later orders start from nothing.
		assertEquals(0, Constant.olist.size());
	}

	@Test
	public void payConfirmsOrderOnlyWhenPaid() throws Exception {
		Activity order = printOrder(printSetting());
		order.findViewById(R.id.btn_submit_order).performClick();
		untilToast("提交成功");
		confirm();
		Activity pay = follow(order);
		// One page at 0.10 is the whole price.
		assertEquals("￥0.10", text(pay, R.id.tv_price));
		pay.findViewById(R.id.btn_pay).performClick();
		// While PayService reports unpaid, the screen stays open and the order stays in list type
		// 1.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals(1, listed(1).length());

		// Switches PayService to paid so the next tap succeeds.
		PayService.setPaid(true);
		pay.findViewById(R.id.btn_pay).performClick();
		untilToast("支付成功");
		assertTrue(pay.isFinishing());
		// After payment the order appears in list type 2, the list the confirmpay step of order()
		// also reaches.
		assertEquals(server.lastOrderNo(), listed(2).getJSONObject(0).getJSONObject("basic").getString("order_no"));
	}

	/** Taps the orders tab and returns the list of the page it shows. */
	private static ListView page(Activity orders, int i) {
		((ViewGroup) ((ViewGroup) orders.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
		ViewPager vp = orders.findViewById(R.id.viewpager);
		vp.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// Laid out 480 wide, the pager places its pages side by side at multiples of 480.
		vp.layout(0, 0, 480, 800);
		// Children need not be in page order, so the page is found by its left edge: i = 2 is the
		// child at 960. Null comes back when that page has no view yet.
		for (int c = 0; c < vp.getChildCount(); c++)
			if (vp.getChildAt(c).getLeft() == i * 480)
				return vp.getChildAt(c).findViewById(R.id.listview);
		return null;
	}

	@Test
	public void ordersPagesPayConfirmDelete() throws Exception {
		// Three orders, unpaid, shipped and received, one for each page the test visits.
		String toPay = order(1), toReceive = order(3), done = order(4);
		Activity orders = fromTab(R.id.rb_me, R.id.rl_order);
		answered();// every page has loaded before an action changes what a page's first load would list
		ListView all = page(orders, 0);
		until(() -> rows(all) == 3);
		assertEquals("北门打印社", text(row(all, 0), R.id.tv_businessname));
		// Newest first, so row 0 is the last order created; ¥ 3.50 is 5 pages at 0.10 plus 3.00
		// for 送货上门.
		assertEquals("¥ 3.50", text(row(all, 0), R.id.tv_paymoney));

		ListView pay = page(orders, 1);
		until(() -> rows(pay) == 1);
		// From this page the pay button opens PayActivity directly, with no dialog, unlike the
		// to-pay screen.
		row(pay, 0).findViewById(R.id.tv_pay_finish).performClick();
		assertEquals(PayActivity.class, next(orders));
		assertEquals(toPay, shadowOf(orders).peekNextStartedActivity().getStringExtra("order_no"));
		assertEquals("3.50", shadowOf(orders).peekNextStartedActivity().getStringExtra("price"));
		answered();// every page reloads after pay, confirm receipt and delete
		// Deleting asks for confirmation first.
		row(pay, 0).findViewById(R.id.tv_cancel_order).performClick();
		confirm();
		untilToast("订单已删除");
		assertEquals(0, rows(pay));
		answered();

		ListView receive = page(orders, 2);
		until(() -> rows(receive) == 1);
		row(receive, 0).findViewById(R.id.tv_comfirm_order).performClick();
		confirm();
		untilToast("已确认收货");
		assertEquals(0, rows(receive));

		ListView finished = page(orders, 3);
		// The finished page now holds the order received at setup and the one just confirmed.
		until(() -> rows(finished) == 2);
		assertEquals(View.VISIBLE, row(finished, 0).findViewById(R.id.tv_order_finished).getVisibility());
		assertEquals(2, listed(4).length());
		// List 5 holds every order; the deleted one is gone, which leaves 2.
		assertEquals(2, listed(5).length());

		// one order paid, not yet shipped, and a newer one to pay; the pull reloads the all page
		order(2);
		// The unpaid order is the newest and takes row 1; the paid one takes row 2.
		order(1);
		ListView all2 = page(orders, 0);
		row(all2, 0);// laid out as the user sees it
		pull(all2);
		assertNull(row(all2, 0).findViewById(R.id.tv_pay_finish));// no order shown while the reload is asked
		until(() -> rows(all2) == 4);
		int b = row(all2, 0).getBottom();// the list as high as the header and the first order, which has its pay button
		all2.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(b + 5, View.MeasureSpec.EXACTLY));
		all2.layout(0, 0, 480, b + 5);
		// Child 1 is the newest order, which is unpaid, so its pay button shows.
		assertEquals(View.VISIBLE, all2.getChildAt(1).findViewById(R.id.tv_pay_finish).getVisibility());
		all2.scrollListBy(b + 1);// its row's view now shows the paid order
		// Position 2, the paid order, is now first; its view was last laid out for the unpaid row,
		// and all four buttons must now be hidden.
		assertEquals(2, all2.getFirstVisiblePosition());
		for (int id : new int[] { R.id.tv_cancel_order, R.id.tv_pay_finish, R.id.tv_comfirm_order, R.id.tv_order_finished })
			assertEquals(View.GONE, all2.getChildAt(0).findViewById(id).getVisibility());// no button
	}

	/** Waits, handling nothing, until each request has queued its reply on the main looper. */
	private static void queued() throws InterruptedException {
		// Polls requesting() every 20 ms and gives up after 15 seconds, returning even if requests
		// are still out.
		for (long end = System.currentTimeMillis() + 15000; requesting() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
	}

	/** The folder screen restored alone; the disk's file list and the paper types not answered yet (the server held). */
	@Test
	public void folderAloneAndUnansweredLoads() throws Exception {
		String folder = post("/files/newfolder", "client_no", "301", "name", "资料").getString("returnNote");
		post("/files/placefolder", "file_id", "1003", "folder_id", folder);
		// A disk screen is built, its loads are answered and it is destroyed, so the folder screen
		// below opens with no parent screen alive.
		ActivityController<AllFilesActivity> gone = Robolectric.buildActivity(AllFilesActivity.class).setup();
		answered();
		gone.destroy();
		// folder_id is the only extra the folder screen is given.
		Activity inFolder = Robolectric.buildActivity(AllFileActivity.class, new Intent().putExtra("folder_id", folder)).setup().get();
		ListView ffl = inFolder.findViewById(R.id.listview);
		until(() -> rows(ffl) == 1);
		tapRow(ffl, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 添加
		assertEquals(PrintSetting.class, next(inFolder));

		Activity files;
		synchronized (server) {// the server answers nothing till the block ends
			files = Robolectric.buildActivity(AllFilesActivity.class).setup().get();
		}
		queued();// the folders' reply
		synchronized (server) {
			// Handles the folders' reply while the lock still holds back every later request.
			shadowOf(Looper.getMainLooper()).idle();
			ListView fl = files.findViewById(R.id.listview);
			assertEquals(1, fl.getCount());// the list was told of its folder
			assertEquals("资料", text(row(fl, 0), R.id.tv_title));

			// This settings screen asks for its paper types inside the lock, so they are still
			// unanswered when next is pressed and no screen starts.
			Activity setting = follow(inFolder);
			setting.findViewById(R.id.btn_next).performClick();
			assertEquals("纸张类型未加载！", ShadowToast.getTextOfLatestToast());
			assertNull(next(setting));
		}
	}

	@Test
	public void toBePaidListPayDelete() throws Exception {
		// Two unpaid orders and a paid one; only the two unpaid ones are listed, newest first.
		String first = order(1), second = order(1);
		order(2);
		Activity toPay = fromTab(R.id.rb_me, R.id.rl_wait_pay);
		ListView lv = toPay.findViewById(R.id.listview);
		until(() -> rows(lv) == 2);
		row(lv, 0).findViewById(R.id.tv_pay_finish).performClick();
		// On this screen paying asks for confirmation before PayActivity starts.
		confirm();
		Intent pay = shadowOf(toPay).peekNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(second, pay.getStringExtra("order_no"));
		assertEquals("3.50", pay.getStringExtra("price"));

		row(lv, 1).findViewById(R.id.tv_cancel_order).performClick();
		confirm();
		untilToast("订单已删除");
		assertEquals(1, rows(lv));
		// The remaining unpaid order is the second one, so the delete removed row 1, the first
		// order.
		assertEquals(second, listed(1).getJSONObject(0).getJSONObject("basic").getString("order_no"));
	}

	@Test
	public void toReceiveListConfirm() throws Exception {
		// A paid but unshipped order stays off the to-receive list, which shows only the shipped
		// one.
		order(2);
		String shipped = order(3);
		Activity receive = fromTab(R.id.rb_me, R.id.rl_wait_rev);
		ListView lv = receive.findViewById(R.id.listview);
		until(() -> rows(lv) == 1);
		row(lv, 0).findViewById(R.id.tv_comfirm_order).performClick();
		confirm();
		untilToast("已确认收货");
		assertEquals(0, rows(lv));
		// Confirming moves the shipped order into list type 4.
		assertEquals(shipped, listed(4).getJSONObject(0).getJSONObject("basic").getString("order_no"));
	}

	/** Page range past the last page, and no location fix for the stores and the shop books. */
	@Test
	public void errorPaths() {
		Activity setting = printSetting();
		set(setting, R.id.et_endpager, "6");
		// 6 is past the file's 5 pages, so next only toasts.
		setting.findViewById(R.id.btn_next).performClick();
		assertEquals("输入页数超过最大页数！", ShadowToast.getTextOfLatestToast());
		assertNull(next(setting));
		set(setting, R.id.et_value, "");// copies cleared, then plus; a start page cleared, then next
		setting.findViewById(R.id.add).performClick();
		// Plus on an empty copies field shows 1.
		assertEquals("1", text(setting, R.id.et_value));
		set(setting, R.id.et_startpager, "");
		setting.findViewById(R.id.btn_next).performClick();
		// An empty start page is refused with the same toast as a start page after the end page.
		assertEquals("输入页数不符合规范！", ShadowToast.getTextOfLatestToast());
		assertNull(next(setting));
		set(setting, R.id.et_startpager, "3");
		set(setting, R.id.et_endpager, "2");
		setting.findViewById(R.id.btn_next).performClick();
		assertEquals("输入页数不符合规范！", ShadowToast.getTextOfLatestToast());
		assertNull(next(setting));

		set(setting, R.id.et_endpager, "5");
		Activity order = printOrder(setting);
		order.findViewById(R.id.rl_more_store).performClick();
		// No location fix is given in this test, so the store list shows the failure toast and
		// stays empty.
		Activity stores = follow(order);
		untilToast("无法获取有效定位依据导致定位失败，可以试着重启手机");
		assertEquals(0, rows(stores.findViewById(R.id.lv_store)));

		// Cleared so untilToast below cannot match the toast left by the store list.
		ShadowToast.reset();
		Activity shop = fromTab(R.id.rb_home, R.id.ll_copy_online);
		untilToast("无法获取有效定位依据导致定位失败，可以试着重启手机");
		assertEquals(0, rows(shop.findViewById(R.id.lv)));
	}
}

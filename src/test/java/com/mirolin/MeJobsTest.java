/*
 * Exercises the Me tab of MainActivity and the screens it opens: personal data and its editors,
 * the address book, coupons, points, feedback and messages. It also tests LocationUtil, all
 * against the BackendServer from JobTest. Screens are reached as a user reaches them: meTab waits
 * for the user's name, fromMe taps a row and follows the started activity. Screens started for a
 * result are built by open, which keeps the request intent so the test can later feed a result
 * back through receiveResult. Camera, crop and album replies come from answerPicture, and effects
 * on the backend are read through server accessors such as lastOrderNo, smsCode and feedback.
 */
package com.mirolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.mirolin.activity.AddressActivity;
import com.mirolin.activity.ChangeAddressActivity;
import com.mirolin.activity.ChangeNameActivity;
import com.mirolin.activity.ChangeNickNameActivity;
import com.mirolin.activity.ChangeSchoolActivity;
import com.mirolin.activity.ChangeSignActivity;
import com.mirolin.activity.ChangeTelephoneActivity;
import com.mirolin.activity.CouponsActivity;
import com.mirolin.activity.FavoriteActivity;
import com.mirolin.activity.FeedBackActivity;
import com.mirolin.activity.GoodsToBeReceivedActivity;
import com.mirolin.activity.IdentificationActivity;
import com.mirolin.activity.MainActivity;
import com.mirolin.activity.NewDetailAddressActivity;
import com.mirolin.activity.NewInfoActivity;
import com.mirolin.activity.OrderActivity;
import com.mirolin.activity.PersonalData;
import com.mirolin.activity.PointsActivity;
import com.mirolin.activity.SettingActivity;
import com.mirolin.activity.ToBePaidActivity;
import com.mirolin.bean.Address;
import com.mirolin.fragment.MeFragment;
import com.mirolin.utils.LocationUtil;
import com.mirolin.utils.SPFTool;

import net.xy360.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The Me tab and what it opens, and LocationUtil. */
public class MeJobsTest extends JobTest {

	/**
	 * Same setup as the library tests: external storage reported as mounted and the user stored,
	 * before every test.
	 */
	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loggedIn();
	}

	/** The Me tab of MainActivity, once the user's name has come. */
	private View meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_me).performClick();
		View[] view = new View[1];
		// The Me fragment and its view may not exist right after the click, so the fragments are
		// searched again on each pass. The view is kept in a one-element array because the lambda
		// cannot assign a local variable. The wait ends only when the username from the backend is
		// shown.
		until(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f instanceof MeFragment && f.getView() != null)
					view[0] = f.getView();
			return view[0] != null && "测试同学".equals(text(view[0], R.id.username));
		});
		return view[0];
	}

	/** Taps the row of the Me tab and opens the screen it started. */
	private Activity fromMe(int row) {
		View me = meTab();
		me.findViewById(row).performClick();
		// The tab's view context is cast to the activity that started the new screen, so follow
		// can consume its started intent.
		return follow((Activity) me.getContext());
	}

	/** Opens the screen the activity started for a result; the request stays for receiveResult. */
	private static Activity open(Activity from, Intent[] request) {
		// This consumes the recorded intent. It is handed back through request[0] because
		// receiveResult needs that same intent to match the request.
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		request[0] = r.intent;
		return Robolectric.buildActivity(load(r.intent), r.intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> load(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The camera or crop app answers: a picture at the intent's EXTRA_OUTPUT. */
	private static void answerPicture(Activity a, Intent request) throws Exception {
		// The picture is an 8 by 8 black JPEG written at the requested output path, and the result
		// intent carries no data. The activity therefore has to read the file at EXTRA_OUTPUT.
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
	}

	private static void untilListCount(ListView list, int n) {
		// The adapter can still be null before the first reply, so that counts as not yet reached.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	private static void clickRow(ListView list, int position) {
		// Passes the freshly inflated row view and uses the position as the id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	// ------------------------------------------------------------------ the Me tab

	@Test
	public void meTabShowsUserAndOpensEachRow() throws Exception {
		// an order to pay, put as PrintOrderActivity puts it
		post("/order/putorder", "basic", "{client_no:301,receive_id:1001,business_no:101,delivery_type:到店自取}",
				"print_file", "[{file_type:1,file_id:1002,print_type:1,page_number:2,print_number:1}]");
		// One unpaid order now exists for user 301, so the pay badge below reads 1 and the
		// to-receive badge stays invisible; lastOrderNo is non-null once the backend accepted it.
		assertNotNull(server.lastOrderNo());

		View me = meTab();
		Activity main = (Activity) me.getContext();
		assertEquals(View.VISIBLE, me.findViewById(R.id.tv_pay_counts).getVisibility());
		assertEquals("1", text(me, R.id.tv_pay_counts));
		assertEquals(View.INVISIBLE, me.findViewById(R.id.tv_rev_counts).getVisibility());
		// rows and screens are paired by index.
		int[] rows = { R.id.rl_personal_data, R.id.rl_wait_pay, R.id.rl_wait_rev, R.id.rl_order, R.id.rl_coupons, R.id.rl_points,
				R.id.rl_favorite, R.id.rl_address, R.id.rl_feedback, R.id.rl_setting, R.id.Iv_Message };
		Class<?>[] screens = { PersonalData.class, ToBePaidActivity.class, GoodsToBeReceivedActivity.class, OrderActivity.class,
				CouponsActivity.class, PointsActivity.class, FavoriteActivity.class, AddressActivity.class, FeedBackActivity.class,
				SettingActivity.class, NewInfoActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			// next only peeks at the started intent; follow then consumes it, so the next row's
			// check does not see this row's intent again.
			assertEquals(screens[i], next(main));
			follow(main);
		}
	}

	// ------------------------------------------------------------------ personal data

	@Test
	public void personalDataShowsAndEditsProfile() throws Exception {
		Activity pd = fromMe(R.id.rl_personal_data);
		until(() -> text(pd, R.id.tv_nickname).equals("测试同学"));
		assertEquals("示例大学", text(pd, R.id.tv_school));
		assertEquals("2015", text(pd, R.id.tv_inschool));

		pd.findViewById(R.id.rl_change_gender).performClick();
		// Item 1 is the second gender option, which must then be shown in tv_gender.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		until(() -> text(pd, R.id.tv_gender).equals("女"));

		// The toast history is cleared so that untilToast below cannot match an earlier toast with
		// the same text.
		ShadowToast.reset();
		pd.findViewById(R.id.rl_change_inschool).performClick();
		DatePickerDialog year = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 8 is September; only the year is shown afterwards.
		year.getDatePicker().updateDate(2016, 8, 1);
		year.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		untilToast("修改成功");
		assertEquals("2016", text(pd, R.id.tv_inschool));

		// avatar: camera, then crop; then album (straight to crop)
		pd.findViewById(R.id.rl_change_avatar).performClick();
		shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent[] req = new Intent[1];
		// Taking a photo starts the camera for a result; once the camera answers, a crop request
		// follows, which the action check below confirms.
		req[0] = shadowOf(pd).getNextStartedActivityForResult().intent;
		answerPicture(pd, req[0]);
		req[0] = shadowOf(pd).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", req[0].getAction());
		answerPicture(pd, req[0]);
		// The avatar preference holds a path with /upload/ once the cropped picture has been
		// uploaded.
		until(() -> SPFTool.getString(app, "avatar").contains("/upload/"));
		String camera = SPFTool.getString(app, "avatar");
		pd.findViewById(R.id.rl_change_avatar).performClick();
		shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		answerPicture(pd, shadowOf(pd).getNextStartedActivityForResult().intent);
		// The album path goes straight to crop, so one answer is enough; the stored avatar must
		// differ from the camera's upload.
		until(() -> !SPFTool.getString(app, "avatar").equals(camera) && SPFTool.getString(app, "avatar").contains("/upload/"));

		// the editors
		int[] rows = { R.id.rl_change_name, R.id.rl_change_nick, R.id.rl_change_school, R.id.rl_change_address, R.id.rl_change_sign };
		int[] shown = { R.id.tv_name, R.id.tv_nickname, R.id.tv_school, R.id.tv_address, R.id.tv_sign };
		// Each editor in turn gets a distinct value, typed into its et_name and saved.
		for (int i = 0; i < rows.length; i++) {
			String value = "新值" + i;
			pd.findViewById(rows[i]).performClick();
			Activity editor = open(pd, req);
			type(editor, R.id.et_name, value);
			editor.findViewById(R.id.btn_save).performClick();
			until(editor::isFinishing);
			// The result is fed back as cancelled with no data, yet the new value must appear. The
			// profile screen therefore cannot be taking it from the result data.
			shadowOf(pd).receiveResult(req[0], Activity.RESULT_CANCELED, null);
			int id = shown[i];
			until(() -> text(pd, id).equals(value));
		}

		// telephone: SMS code
		pd.findViewById(R.id.rl_change_phonenum).performClick();
		Activity tel = follow(pd);
		assertEquals("13800000000", text(tel, R.id.tv_old_telephone));
		type(tel, R.id.et_telephone, "13900000009");
		tel.findViewById(R.id.btn_get_yzm).performClick();
		untilToast("短信已发送至手机");
		// The test reads the code the backend issued for the new number, as the user would read
		// the SMS.
		type(tel, R.id.et_yzm, server.smsCode("13900000009"));
		tel.findViewById(R.id.btn_submit).performClick();
		untilToast("手机号修改成功");

		// real-name check: photo from the album, uploaded, then name and ID number
		pd.findViewById(R.id.rl_my_auth).performClick();
		Activity auth = follow(pd);
		auth.findViewById(R.id.btn_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answerPicture(auth, shadowOf(auth).getNextStartedActivityForResult().intent);
		// The latest dialog after the picture is answered is the uploading dialog; the form is
		// filled only after it has closed.
		Dialog uploading = ShadowDialog.getLatestDialog();
		until(() -> !uploading.isShowing());
		type(auth, R.id.et_name, "张三");
		type(auth, R.id.et_card, "110101199001011234");
		auth.findViewById(R.id.btn_upload).performClick();
		untilToast("认证信息已提交");
		assertTrue(auth.isFinishing());
	}

	// ------------------------------------------------------------------ the real-name check: an album that ignores the crop extras

	@Test
	public void realNameCheckUsesThePhotoAnAlbumReturns() throws Exception {
		// A 16 by 16 JPEG is registered at a content uri that the album will return.
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo.toByteArray()));
		Activity auth = Robolectric.buildActivity(IdentificationActivity.class).setup().get();
		auth.findViewById(R.id.btn_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent request = shadowOf(auth).getNextStartedActivityForResult().intent;
		// an earlier crop's picture is still at the crop output; the album writes nothing there and returns its own uri
		File cropped = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// An older 8 by 8 picture is left at the crop output. A screen that read that file instead
		// of the returned uri would show width 8.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		shadowOf(auth).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) auth.findViewById(R.id.iv_photo)).getDrawable();
		assertEquals(16, shown.getBitmap().getWidth());
		// The crop output must now hold exactly the picked photo's bytes, so the activity copied
		// the returned stream there.
		assertTrue(Arrays.equals(photo.toByteArray(), Files.readAllBytes(cropped.toPath())));
		// Whatever requests the pick started must finish while the server is still running.
		answered();
	}

	// ------------------------------------------------------------------ addresses

	@Test
	public void addressesListEditAddDefaultDeleteAndPick() {
		Activity list = fromMe(R.id.rl_address);
		ListView lv = list.findViewById(R.id.lv_address);
		// The seed address gives exactly one row.
		untilListCount(lv, 1);
		Intent[] req = new Intent[1];

		// the seed address: edit
		clickRow(lv, 0);
		Activity detail = open(list, req);
		until(() -> text(detail, R.id.et_name).equals("测试同学"));
		type(detail, R.id.et_address, "西区宿舍1号楼101");
		detail.findViewById(R.id.btn_edit_address).performClick();
		untilToast("修改成功");
		// As with the profile editors, a cancelled result with no data still leads to the list
		// showing the edited address.
		shadowOf(list).receiveResult(req[0], Activity.RESULT_CANCELED, null);
		until(() -> ((Address) lv.getAdapter().getItem(0)).getAddress().equals("西区宿舍1号楼101"));

		// add a new one
		list.findViewById(R.id.btn_add_new_address).performClick();
		Activity add = open(list, req);
		int[] fields = { R.id.et_name, R.id.et_telephone, R.id.et_code, R.id.et_city, R.id.et_street, R.id.et_address, R.id.et_school, R.id.et_campus };
		String[] values = { "李四", "13900000001", "100084", "北京", "成府路", "南区2号楼", "示例大学", "东校区" };
		for (int i = 0; i < fields.length; i++)
			type(add, fields[i], values[i]);
		add.findViewById(R.id.btn_save).performClick();
		untilToast("添加成功");
		assertTrue(add.isFinishing());
		// This time the result is RESULT_OK, and the list must grow to two with the new address in
		// position 1.
		shadowOf(list).receiveResult(req[0], Activity.RESULT_OK, null);
		untilListCount(lv, 2);
		assertEquals("李四", ((Address) lv.getAdapter().getItem(1)).getName());

		// set it as default, then delete it
		clickRow(lv, 1);
		Activity second = open(list, req);
		until(() -> text(second, R.id.et_name).equals("李四"));
		second.findViewById(R.id.btn_moren_address).performClick();
		untilToast("已设为默认地址");
		// The default button is hidden once the address is the default.
		assertEquals(View.GONE, second.findViewById(R.id.btn_moren_address).getVisibility());
		shadowOf(list).receiveResult(req[0], Activity.RESULT_CANCELED, null);
		// Making row 1 the default must also clear the selected flag on row 0.
		until(() -> ((Address) lv.getAdapter().getItem(1)).isSelected() && !((Address) lv.getAdapter().getItem(0)).isSelected());
		clickRow(lv, 1);
		Activity third = open(list, req);
		third.findViewById(R.id.btn_delete_address).performClick();
		untilToast("删除成功");
		assertTrue(third.isFinishing());
		shadowOf(list).receiveResult(req[0], Activity.RESULT_CANCELED, null);
		untilListCount(lv, 1);

		// pick one for an order
		Activity pick = Robolectric.buildActivity(AddressActivity.class,
				new Intent(app, AddressActivity.class).putExtra("printOrder", "printOrder")).setup().get();
		// With the printOrder extra, the address list is in pick mode: tapping a row returns the
		// address with RESULT_CODE_1 and finishes, instead of opening the detail.
		ListView plv = pick.findViewById(R.id.lv_address);
		untilListCount(plv, 1);
		clickRow(plv, 0);
		assertEquals(AddressActivity.RESULT_CODE_1, shadowOf(pick).getResultCode());
		assertEquals("测试同学", ((Address) shadowOf(pick).getResultIntent().getSerializableExtra("Address")).getName());
		assertTrue(pick.isFinishing());
	}

	// ------------------------------------------------------------------ coupons

	@Test
	public void couponsThreePages() {
		Activity c = fromMe(R.id.rl_coupons);
		assertEquals("优惠券", text(c, R.id.tv_title));
		ViewPager pager = c.findViewById(R.id.viewpager);
		// The tab strip's first child holds one view per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) c.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("未使用(3)", ((TextView) tabs.getChildAt(0)).getText().toString());
		// the pages the pager holds, before and after tapping the third tab: unused (3 coupons), expired (2), used (none: the empty view)
		List<String> pages = new ArrayList<>();
		// By default a ViewPager keeps only the pages next to the current one, so the pages are
		// collected once on page 0 and once after moving to the third tab. Together the two rounds
		// cover all three pages.
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				ListView lv = page.findViewById(R.id.listview);
				// Each held page is recorded as "list N" when its list is visible, "empty" when
				// its ll view is, and "?" otherwise; no page may be "?".
				pages.add(lv.getVisibility() == View.VISIBLE ? "list " + lv.getAdapter().getCount()
						: page.findViewById(R.id.ll).getVisibility() == View.VISIBLE ? "empty" : "?");
			}
			tabs.getChildAt(2).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, pager.getCurrentItem());
		assertTrue(pages.toString(), pages.containsAll(Arrays.asList("list 3", "list 2", "empty")) && !pages.contains("?"));
	}

	// ------------------------------------------------------------------ points

	@Test
	public void pointsOpensFromMeAndGoesBack() {
		Activity p = fromMe(R.id.rl_points);
		assertEquals("积分", text(p, R.id.tv_title));
		p.findViewById(R.id.btn_back).performClick();
		assertTrue(p.isFinishing());
	}

	// ------------------------------------------------------------------ feedback

	@Test
	public void feedbackReachesServer() {
		Activity f = fromMe(R.id.rl_feedback);
		type(f, R.id.et_content, "打印速度很快");
		f.findViewById(R.id.btn_submit).performClick();
		untilToast("感谢您的反馈");
		assertTrue(f.isFinishing());
		// The backend records each feedback as client_no, a colon, then the content.
		assertEquals("[301: 打印速度很快]", server.feedback().toString());
	}

	// ------------------------------------------------------------------ messages

	@Test
	public void messagesOpenSystemAndRewardInfo() {
		Activity info = fromMe(R.id.Iv_Message);
		info.findViewById(R.id.tv_system_info).performClick();
		Activity system = follow(info);
		assertEquals("系统信息", text(system, R.id.tv_title));
		// The backend's system messages give two rows and its reward messages give four.
		assertEquals(2, ((ListView) system.findViewById(R.id.listview)).getAdapter().getCount());
		info.findViewById(R.id.tv_reward_info).performClick();
		Activity reward = follow(info);
		assertEquals("悬赏信息", text(reward, R.id.tv_title));
		assertEquals(4, ((ListView) reward.findViewById(R.id.listview)).getAdapter().getCount());
	}

	// ------------------------------------------------------------------ LocationUtil

	@Test
	public void locationUtilSharesOneClient() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.99);
		here.setLongitude(116.31);
		// The fix comes from the last known GPS location set on the shadow LocationManager.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		List<BDLocation> named = new ArrayList<>(), once = new ArrayList<>(), again = new ArrayList<>();
		try {
			LocationUtil[] made = new LocationUtil[1];// a first call from a thread without a message loop returns
			Thread t = new Thread(() -> made[0] = LocationUtil.get());
			t.setDaemon(true);
			t.start();
			// The join waits at most 5 s, so a call that never returns fails at the assertion
			// below instead of blocking the test.
			t.join(5000);
			// Both calls must return the same instance.
			assertTrue(made[0] != null && made[0] == LocationUtil.get());
			// a named listener and a one-shot request share one client's fix
			LocationUtil.get().addLocationListener("map", named::add).getLocation(once::add);
			until(() -> once.size() == 1);
			assertEquals(1, named.size());
			assertEquals(39.99, (Double) LocationUtil.getHashMap(once.get(0)).get("X"), 1e-6);
			assertEquals(116.31, (Double) LocationUtil.getHashMap(once.get(0)).get("Y"), 1e-6);
			// the running client reports again each interval (10 s), to the named listener and a one-shot request made meanwhile
			LocationUtil.get().getLocation(again::add);
			// Advancing the main looper's clock by 10 s brings the next periodic report.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertEquals(2, named.size());
			assertEquals(1, again.size());
			// a removed listener hears no more; a lone one-shot request stops the client after its fix, so the next starts it again
			LocationUtil.get().removeLocationListener("map").stop();
			LocationUtil.get().getLocation(again::add);
			until(() -> again.size() == 2);
			LocationUtil.get().getLocation(again::add);
			until(() -> again.size() == 3);
			assertEquals(2, named.size());
			assertEquals(1, once.size());
		} finally {
			// The shared client is cleared even when an assertion fails, so no listener or running
			// client carries over to another test.
			LocationUtil.get().clear();
		}
	}

	// ------------------------------------------------------------------ error paths

	@Test
	public void emptyFieldsRefusedAndWrongSmsCode() {
		Class<?>[] editors = { ChangeNameActivity.class, ChangeNickNameActivity.class, ChangeSchoolActivity.class, ChangeAddressActivity.class,
				ChangeSignActivity.class };
		String[] refusals = { "请填写姓名!", "请填写昵称!", "请填写学校!", "请填写地址!", "请填写签名!" };
		for (int i = 0; i < editors.length; i++) {
			Activity e = Robolectric.buildActivity(editors[i].asSubclass(Activity.class)).setup().get();
			e.findViewById(R.id.btn_save).performClick();
			// Each toast is read at once, without waiting, so the refusal must come before any
			// request; the editor must also stay open.
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			assertFalse(e.isFinishing());
		}
		Activity add = Robolectric.buildActivity(NewDetailAddressActivity.class).setup().get();
		type(add, R.id.et_name, "李四");
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());
		Activity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(f, R.id.et_content, "  ");
		f.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写反馈内容!", ShadowToast.getTextOfLatestToast());
		// Content of spaces alone is refused, and nothing reaches the backend.
		assertTrue(server.feedback().isEmpty());

		Activity tel = Robolectric.buildActivity(ChangeTelephoneActivity.class).setup().get();
		type(tel, R.id.et_telephone, "13900000009");
		tel.findViewById(R.id.btn_get_yzm).performClick();
		untilToast("短信已发送至手机");
		String code = server.smsCode("13900000009");
		// Types whichever of two codes differs from the one issued, so the code sent is always
		// wrong.
		type(tel, R.id.et_yzm, code.equals("000000") ? "111111" : "000000");
		tel.findViewById(R.id.btn_submit).performClick();
		untilToast("验证码错误");
	}
}

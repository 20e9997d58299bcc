/*
 * Drives the account screens through their real views under Robolectric, against the test server.
 * Text is set, buttons are clicked, and asynchronous replies are awaited with until or untilToast.
 * The seeded account 13800000000 with password 123456 logs in as client 301. Refusals that need no
 * server are checked on the toast right after the click. settings() reaches the settings screen
 * the way a user would, through MainActivity's Me tab, and leaves that MainActivity in main for
 * later checks.
 */
package com.mirolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirolin.activity.ChangePasswordActivity;
import com.mirolin.activity.FindPasswordActivity;
import com.mirolin.activity.LoginActivity;
import com.mirolin.activity.MainActivity;
import com.mirolin.activity.RegisterActivity;
import com.mirolin.activity.SettingActivity;
import com.mirolin.activity.UserProtocolActivity;
import com.mirolin.activity.WelcomeActivity;
import com.mirolin.utils.SPFTool;

import net.xy360.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register, log in, find password, main tabs, change password, settings; and their error paths. */
public class AccountJobsTest extends JobTest {

	/**
	 * Sets the text directly, so no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * performClick runs the listener at once; any reply that the listener waits for still needs
	 * until.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static Activity login() {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Opens the screen the button starts. */
	private static Activity open(Activity a, int id, Class<?> screen) {
		click(a, id);
		// Asserting first makes a wrong target fail here rather than inside follow.
		assertEquals(screen, next(a));
		return follow(a);
	}

	/** Presses 获取验证码 with the number typed and returns the code the server sent. */
	private String smsCode(Activity a, String tel) {
		type(a, R.id.et_telephone, tel);
		click(a, R.id.btn_get_yzm);
		// Waiting on the toast makes sure the request reached the server before its code is read.
		untilToast("短信已发送至手机");
		return server.smsCode(tel);
	}

	private Activity main;

	/** Settings as a logged-in user opens it: the Me tab's row. */
	private Activity settings() {
		loggedIn();
		// Also sets the logined preference to true before MainActivity starts.
		SPFTool.putBoolean(app, "logined", true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Selecting the Me tab first lets its rl_setting row be clicked.
		click(main, R.id.rb_me);
		return open(main, R.id.rl_setting, SettingActivity.class);
	}

	@Test
	public void register() {
		Activity reg = open(login(), R.id.register, RegisterActivity.class);
		String code = smsCode(reg, "13900000001");
		click(reg, R.id.btn_get_yzm);
		// A second press right after sending is refused with a toast that starts with 还要.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("还要"));

		Activity protocol = open(reg, R.id.user_protocol, UserProtocolActivity.class);
		WebView web = protocol.findViewById(R.id.webview);
		// The protocol text loads asynchronously, so the test waits until the WebView has been
		// given data.
		until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户协议"));

		type(reg, R.id.et_yzm, code);
		type(reg, R.id.et_password, "abc123");
		type(reg, R.id.et_password_comfirm, "abc123");
		((CheckBox) reg.findViewById(R.id.cb_user_protocal)).setChecked(true);
		click(reg, R.id.btn_register);
		untilToast("注册成功");
		// A successful registration closes the register screen.
		assertTrue(reg.isFinishing());
	}

	@Test
	public void logInThenSkipLogin() {
		Activity login = login();
		type(login, R.id.et_telephone, "13800000000");
		type(login, R.id.et_password, "123456");
		click(login, R.id.login);
		until(() -> next(login) == MainActivity.class);
		// The server's id for the seeded account is stored under client_no.
		assertEquals("301", SPFTool.getString(app, "client_no"));
		assertTrue(login.isFinishing());

		Activity again = login();
		// A second login screen goes straight to MainActivity and closes, because the login was
		// remembered.
		assertEquals(MainActivity.class, next(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void findPassword() {
		Activity find = open(login(), R.id.forget_password, FindPasswordActivity.class);
		type(find, R.id.et_yzm, smsCode(find, "13800000000"));
		type(find, R.id.et_new_password, "654321");
		type(find, R.id.et_new_password_comfirm, "654321");
		click(find, R.id.btn_next);
		untilToast("密码已重置");
		assertTrue(find.isFinishing());

		Activity login = login();
		type(login, R.id.et_telephone, "13800000000");
		type(login, R.id.et_password, "654321");
		click(login, R.id.login);
		// The new password logging in shows that the server kept the reset.
		until(() -> next(login) == MainActivity.class);
	}

	@Test
	public void mainTabsAndBackTwice() {
		loggedIn();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = main.findViewById(R.id.viewpager);
		// tabs[i] and views[i] belong to pager page i; each view is looked up to show that page's
		// layout was built.
		int[] tabs = { R.id.rb_yunfile, R.id.rb_library, R.id.rb_home, R.id.rb_me };
		int[] views = { R.id.tv_yunfile_size, R.id.lv_library, R.id.ll_seek_reward, R.id.rl_setting };
		// Counting down from Me to the cloud disk makes every click move to a different page.
		for (int i = 3; i >= 0; i--) {
			click(main, tabs[i]);
			// Runs the tasks that the tab switch posted before the page is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, pager.getCurrentItem());
			assertNotNull(main.findViewById(views[i]));
		}

		// Three seconds pass first so that no earlier press counts. The first back press then only
		// warns, and the second finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void changePassword() {
		Activity change = open(settings(), R.id.btn_ChangePassword, ChangePasswordActivity.class);
		type(change, R.id.et_old_password, "123456");
		type(change, R.id.et_new_password, "654321");
		type(change, R.id.et_comfirm_new_password, "654321");
		click(change, R.id.btn_comfirm_change);
		untilToast("密码修改成功");
		assertTrue(change.isFinishing());
	}

	@Test
	public void settingsVersionAboutLogout() {
		Activity set = settings();
		click(set, R.id.btn_CheckUpdate);
		untilToast("当前已是最新版本");
		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_current_version).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.tv_new_version).getVisibility());
		click(set, R.id.btn_AboutUs);
		until(() -> ShadowToast.getTextOfLatestToast().startsWith("校园云打印"));

		click(set, R.id.btn_Logout);
		assertEquals(LoginActivity.class, next(set));
		// Logging out finishes both the settings screen and the MainActivity under it, leaving
		// only the login screen open.
		assertTrue(set.isFinishing() && main.isFinishing());
		assertFalse(follow(set).isFinishing());

		// With isfirst set, WelcomeActivity moves to the login screen once three seconds pass.
		SPFTool.putBoolean(app, "isfirst", true);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(LoginActivity.class, next(welcome));
		assertFalse(follow(welcome).isFinishing());
	}

	/**
	 * Each refusal is checked right after its click, and the SMS outbox stays empty, since a
	 * 7-digit number is refused before any code is sent.
	 */
	@Test
	public void emptyFieldsRefused() {
		Activity login = login();
		click(login, R.id.login);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_telephone, "13800000000");
		click(login, R.id.login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		Activity reg = open(login, R.id.register, RegisterActivity.class);
		type(reg, R.id.et_telephone, "1390000");
		click(reg, R.id.btn_get_yzm);
		assertEquals("输入正确手机号", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.btn_register);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

		Activity find = open(login, R.id.forget_password, FindPasswordActivity.class);
		click(find, R.id.btn_next);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

		Activity change = open(settings(), R.id.btn_ChangePassword, ChangePasswordActivity.class);
		type(change, R.id.et_old_password, "123456");
		click(change, R.id.btn_comfirm_change);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertTrue(server.smsOutbox().isEmpty());
	}

	@Test
	public void wrongCodeOrPasswordRefused() {
		Activity reg = open(login(), R.id.register, RegisterActivity.class);
		// Appending a digit makes the code wrong.
		type(reg, R.id.et_yzm, smsCode(reg, "13900000002") + "9");
		type(reg, R.id.et_password, "abc123");
		type(reg, R.id.et_password_comfirm, "abc123");
		((CheckBox) reg.findViewById(R.id.cb_user_protocal)).setChecked(true);
		click(reg, R.id.btn_register);
		untilToast("验证码错误");
		assertFalse(reg.isFinishing());

		Activity login = login();
		type(login, R.id.et_telephone, "13900000002");
		type(login, R.id.et_password, "abc123");
		click(login, R.id.login);
		// The failed registration left 13900000002 unregistered.
		untilToast("该手机号未注册");
		type(login, R.id.et_telephone, "13800000000");
		type(login, R.id.et_password, "000000");
		click(login, R.id.login);
		untilToast("密码错误");
		// A wrong password starts no new screen.
		assertNull(next(login));
		// a refused password is not kept in the preferences, nor shown again on the next login screen
		assertEquals("", SPFTool.getString(app, "password"));
		assertEquals("", text(login(), R.id.et_password));

		// The old password is checked too, and a wrong one keeps the screen open.
		Activity change = open(settings(), R.id.btn_ChangePassword, ChangePasswordActivity.class);
		type(change, R.id.et_old_password, "000000");
		type(change, R.id.et_new_password, "654321");
		type(change, R.id.et_comfirm_new_password, "654321");
		click(change, R.id.btn_comfirm_change);
		untilToast("原密码错误");
		assertFalse(change.isFinishing());
	}
}

/*
 * Exercises the reward screens in Robolectric against the test server: the home tab's newest
 * rewards and links, the paged all-rewards lists, a single reward's comments, likes and tips,
 * publishing with pictures, and a poster's page. Rewards are created on the server through reward
 * and read back with row, which pages through the server's list, while openReward reaches a reward
 * as a user does, from its row in all rewards. Screen state that has no view is read by reflection
 * through held, and answering points the app's HTTP proxy port at a server with one fixed reply.
 * Camera, crop and album results are simulated by writing a small JPEG where the intent asks and
 * then returning the result.
 */
package com.mirolin;

import static com.mirolin.LibraryJobsTest.fragment;
import static com.mirolin.LibraryJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirolin.activity.AllRewardActivity;
import com.mirolin.activity.MainActivity;
import com.mirolin.activity.PersonRewardActivity;
import com.mirolin.activity.PublishRewardActivity;
import com.mirolin.activity.RewardActivity;
import com.mirolin.activity.ShopFileActivity;
import com.mirolin.fragment.HomeFragment;
import com.mirolin.utils.SPFTool;
import com.sun.net.httpserver.HttpServer;

import net.xy360.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The home tab, all rewards, a reward, publishing one, a user's page. */
public class RewardJobsTest extends JobTest {

	@Before
	public void mount() {
		// Picture capture and crop write to external storage, so it is reported as mounted before
		// each test, and a user is logged in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loggedIn();
	}

	@Test
	public void homeTabPicturesNewestRewardsAndLinks() {
		reward("302", "求高数答案", "第三章习题", "5");
		// A second reward by user 302, this one with an empty money value.
		reward("302", "求四级真题", "近三年的", "");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View home = fragment(main, HomeFragment.class).getView();
		// The picture pager holds 1 page.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
		ListView lv = home.findViewById(R.id.listview);
		until(() -> titles(lv).equals(List.of("求四级真题", "求高数答案")));

		lv.performItemClick(null, 1, 0);
		assertEquals(RewardActivity.class, next(main));
		assertEquals("求高数答案", text(follow(main), R.id.tv_title));
		home.findViewById(R.id.ll_seek_reward).performClick();
		assertEquals(AllRewardActivity.class, next(main));
		// Removes the AllRewardActivity intent so the next check sees the one the shop link
		// starts.
		shadowOf(main).getNextStartedActivity();
		home.findViewById(R.id.ll_copy_online).performClick();
		assertEquals(ShopFileActivity.class, next(main));
	}

	@Test
	public void allRewardsPagesPagingAndPublish() {
		// 12 rewards make one full page of 10 plus 2 on page 2.
		for (int i = 1; i <= 12; i++)
			reward("302", "悬赏" + i, "内容" + i, "1");
		// Reading 悬赏3 once puts it first in the hottest list.
		post("/reward/read", "reward_id", row("悬赏3").optString("id"));
		Activity all = Robolectric.buildActivity(AllRewardActivity.class).setup().get();
		ViewPager pager = all.findViewById(R.id.viewpager);
		// Page 0 lists rewards in the order they were posted, page 1 newest first.
		ListView every = list(pager, 0), newest = list(pager, 1);
		until(() -> titles(every).size() == 10 && titles(newest).size() == 10);
		assertEquals("悬赏1", titles(every).get(0));
		assertEquals("悬赏12", titles(newest).get(0));
		// The adapter's last view is clicked, which loads page 2, so the first list grows to 12
		// with 悬赏12 last.
		every.getAdapter().getView(every.getAdapter().getCount() - 1, null, every).performClick();
		until(() -> titles(every).size() == 12);
		assertEquals("悬赏12", titles(every).get(11));

		((ViewGroup) ((ViewGroup) all.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The third page is the newest child the pager made, hence its last child.
		ListView hottest = list(pager, pager.getChildCount() - 1);
		until(() -> titles(hottest).size() == 10);
		assertEquals("悬赏3", titles(hottest).get(0));

		// Position 12 is 悬赏12, one past its index 11, the same +1 offset openReward uses.
		every.performItemClick(null, 12, 0);
		Intent reward = shadowOf(all).getNextStartedActivity();
		assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
		all.findViewById(R.id.iv_operate).performClick();
		assertEquals(PublishRewardActivity.class, next(all));

		synchronized (server) {// a pull to refresh whose reply is still out
			pull(every);
			int y = every.getChildAt(2).getTop() + 5;// a tap on the second row while it loads
			every.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_DOWN, 10, y, 0));
			every.dispatchTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_UP, 10, y, 0));
		}
		// Replies are then let through; the test passes if the tap during the reload breaks
		// nothing.
		answered();
	}

	@Test
	public void rewardReadCommentLikesAskTipAndCommenter() throws Exception {
		Activity post = openReward(reward("302", "求高数答案", "第三章习题", "5"));
		assertEquals("5印币", text(post, R.id.tv_money));
		assertEquals("学习委员", text(post, R.id.tv_name));
		// Opening the reward marks it read on the server.
		until(() -> "1".equals(row("求高数答案").optString("read")));

		post.findViewById(R.id.ll_reply_reward).performClick();
		View reply = latestPopup().getContentView();
		((TextView) reply.findViewById(R.id.et)).setText("看课本例题");
		reply.findViewById(R.id.tv_send).performClick();
		untilToast("评论成功");
		assertEquals("已评论", text(post, R.id.tv_reply));
		ListView comments = post.findViewById(R.id.lv_reward);
		until(() -> comments.getAdapter().getCount() == 1);
		assertEquals("看课本例题", ((TextView) comment(comments).findViewById(R.id.tv_content)).getText().toString());

		// The first loaded comment object is kept so that a rebuilt list can be detected by
		// identity after the like.
		Object loaded = held(post, "commList").get(0);
		post.findViewById(R.id.ll_like_reward).performClick();
		untilToast("点赞成功");
		assertEquals("已赞", text(post, R.id.tv_like));
		until(() -> held(post, "commList").get(0) != loaded);// the comments reloaded after the like, before the next like
		comment(comments).findViewById(R.id.iv_zan).performClick();// the comment's own id as parent_id
		until(() -> "(1)".equals(((TextView) comment(comments).findViewById(R.id.tv_far_counts)).getText().toString()));
		post.findViewById(R.id.ll_seek_reward).performClick();
		untilToast("已向 学习委员 求打赏");
		assertEquals("已求打赏", text(post, R.id.tv_seek_reward));

		comments.performItemClick(null, 0, 0);
		Intent page = shadowOf(post).getNextStartedActivity();
		assertEquals(PersonRewardActivity.class.getName(), page.getComponent().getClassName());
		// Tapping a comment opens its author's page; 301 is the logged-in commenter.
		assertEquals("301", page.getStringExtra("share_no"));

		SPFTool.putString(app, "client_no", "302");// the poster opens the post and tips the commenter
		Activity own = Robolectric.buildActivity(RewardActivity.class, post.getIntent()).setup().get();
		ListView mine = own.findViewById(R.id.lv_reward);
		until(() -> mine.getAdapter().getCount() == 1);
		View tip = comment(mine).findViewById(R.id.iv_shang);
		// The tip icon shows on comments only when the poster views the reward.
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		latestPopup().getContentView().findViewById(R.id.ll_three_dollar).performClick();
		// ll_three_dollar gives 3 印币 to the commenter 测试同学.
		untilToast("已打赏 测试同学 3 印币");

		answering("{\"returnCode\":\"1\",\"returnNote\":\"点赞成功\"}");// a comment reload whose reply holds no list
		post.findViewById(R.id.ll_like_reward).performClick();
		until(() -> held(post, "commList").isEmpty());
		// The adapter and the ListView agree on the emptied list, so the adapter was told of the
		// change.
		assertEquals(comments.getAdapter().getCount(), comments.getCount());
	}

	@Test
	public void publishRewardWithThreePictures() throws Exception {
		Activity all = Robolectric.buildActivity(AllRewardActivity.class).setup().get();
		all.findViewById(R.id.iv_operate).performClick();
		Activity pub = follow(all);
		((TextView) pub.findViewById(R.id.et_title)).setText("求线代笔记");
		((TextView) pub.findViewById(R.id.et_content)).setText("期末要用");
		((TextView) pub.findViewById(R.id.et_money)).setText("8");

		// Camera and then crop each need the picture written before their result is returned.
		picker(pub, R.id.btn_take_photo);
		Intent camera = shadowOf(pub).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		photo(camera);
		shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(pub).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		photo(crop);
		shadowOf(pub).receiveResult(crop, Activity.RESULT_OK, null);
		// Each upload adds one entry to the screen's ImageList.
		uploaded(pub, 1);
		for (int i = 0; i < 2; i++) {
			picker(pub, R.id.btn_pick_photo);
			Intent album = shadowOf(pub).getNextStartedActivityForResult().intent;
			photo(album);
			// The album returns an empty Intent rather than null.
			shadowOf(pub).receiveResult(album, Activity.RESULT_OK, new Intent());
			uploaded(pub, i + 2);
		}
		assertEquals(3, ((ViewGroup) pub.findViewById(R.id.ll_image)).getChildCount());
		PopupWindow last = latestPopup();
		until(() -> {// a fourth picture is refused once the three are uploaded
			pub.findViewById(R.id.btn_choose_image).performClick();
			// Each click opens a new popup until three pictures are uploaded; after that
			// latestPopup stays the same.
			return latestPopup() == last;
		});

		pub.findViewById(R.id.btn_publish_reward).performClick();
		untilToast("发布成功");
		assertTrue(pub.isFinishing());
		JSONObject mine = row("求线代笔记");
		assertEquals("8", mine.optString("money"));
		// The picture field is comma-separated, with one entry for each upload.
		assertEquals(3, mine.optString("picture").split(",").length);
		Activity post = openReward("求线代笔记");
		assertEquals(3, ((ViewGroup) post.findViewById(R.id.ll_image)).getChildCount());
	}

	@Test
	public void userPageFromReward() {
		Activity post = openReward(reward("302", "求高数答案", "第三章习题", "5"));
		post.findViewById(R.id.ll_top).performClick();
		Activity page = follow(post);
		ListView rewards = page.findViewById(R.id.listview);
		// Both the list and the profile fields load asynchronously, so the wait covers both.
		until(() -> rewards.getAdapter().getCount() == 1 && "学习委员".equals(text(page, R.id.tv_name)));
		assertEquals("求高数答案", text(rewards.getAdapter().getView(0, null, rewards), R.id.tv_title));
		assertEquals("5印币", text(rewards.getAdapter().getView(0, null, rewards), R.id.tv_money));
		assertEquals("2014级", text(page, R.id.tv_age));
		assertEquals("示例大学", text(page, R.id.tv_school));
		assertEquals("(1)", text(page, R.id.tv_reward_count));
		assertEquals("(4)", text(page, R.id.tv_share_count));
	}

	@Test
	public void refusedEmptyContentCommentAndRepeats() {
		Activity pub = Robolectric.buildActivity(PublishRewardActivity.class).setup().get();
		((TextView) pub.findViewById(R.id.et_title)).setText("求线代笔记");
		pub.findViewById(R.id.btn_publish_reward).performClick();
		untilToast("请填写完整信息!");
		assertFalse(pub.isFinishing());
		((TextView) pub.findViewById(R.id.et_content)).setText("期末要用");
		((TextView) pub.findViewById(R.id.et_money)).setText("8");
		pub.findViewById(R.id.rb_no_reward).performClick();// 不悬赏: the typed money is not offered
		pub.findViewById(R.id.btn_publish_reward).performClick();
		untilToast("发布成功");
		// With 不悬赏 chosen the stored money is 0 despite the typed 8.
		assertEquals("0", row("求线代笔记").optString("money"));

		Activity post = openReward(reward("302", "求高数答案", "第三章习题", "5"));
		post.findViewById(R.id.ll_reply_reward).performClick();
		// Sending with the comment field empty is refused.
		latestPopup().getContentView().findViewById(R.id.tv_send).performClick();
		untilToast("请输入评论内容");
		post.findViewById(R.id.ll_seek_reward).performClick();
		untilToast("已向 学习委员 求打赏");
		post.findViewById(R.id.ll_seek_reward).performClick();
		untilToast("已经求过打赏了");
		post.findViewById(R.id.ll_like_reward).performClick();
		untilToast("点赞成功");
		post.findViewById(R.id.ll_like_reward).performClick();
		untilToast("已经赞过了");
	}

	// ------------------------------------------------------------------ helpers

	/** Posts a reward as that user straight to the backend stand-in (another user's post). */
	private String reward(String client, String title, String content, String money) {
		post("/reward/addreward", "client_no", client, "title", title, "content", content, "money", money);
		return title;
	}

	/** The row of that title in the backend's reward list. */
	private JSONObject row(String title) {
		// Pages from 1 until a page comes back empty, which throws, so a missing title fails the
		// test instead of looping forever.
		for (int p = 1;; p++) {
			JSONArray a = post("/reward/rewardlist", "type", "1", "p", String.valueOf(p)).optJSONArray("returnNote");
			if (a.length() == 0)
				throw new AssertionError("no reward " + title);
			for (int i = 0; i < a.length(); i++)
				if (a.optJSONObject(i).optString("title").equals(title))
					return a.optJSONObject(i);
		}
	}

	/** The reward of that title opened from its row in all rewards. */
	private Activity openReward(String title) {
		Activity all = Robolectric.buildActivity(AllRewardActivity.class).setup().get();
		ListView every = list(all.findViewById(R.id.viewpager), 0);
		until(() -> titles(every).contains(title));
		// The +1 skips the row ahead of the rewards at position 0.
		every.performItemClick(null, titles(every).indexOf(title) + 1, 0);
		Activity post = follow(all);
		answered();// its first loads (no comments yet, the state as the layout shows it) change nothing to wait for
		return post;
	}

	private static ListView list(ViewPager pager, int child) {
		// Each pager page holds its list under the id listview.
		return pager.getChildAt(child).findViewById(R.id.listview);
	}

	private static View comment(ListView comments) {
		// A fresh row view for position 0 from the adapter rather than the one on screen, so it
		// reflects the adapter's current data.
		return comments.getAdapter().getView(0, null, comments);
	}

	/** Points the app at a backend that gives every request this reply. */
	private static void answering(String reply) throws Exception {
		// Port 0 lets the system pick a free loopback port; a backlog of 0 uses the default.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", x -> {
			// The reply is sent with its exact UTF-8 byte length, so Chinese text is counted
			// correctly.
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		// Setting http.proxyPort is what sends the app's requests here, and it stays set for the
		// rest of the run.
		System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
	}

	private static PopupWindow latestPopup() {
		// The latest popup across the whole application, whichever screen showed it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps 添加图片, then the picker's button. */
	private static void picker(Activity pub, int button) {
		pub.findViewById(R.id.btn_choose_image).performClick();
		latestPopup().getContentView().findViewById(button).performClick();
	}

	/** Waits for the screen's n-th picture upload: every picture passes through the same file, which the next one rewrites. */
	private static void uploaded(Activity pub, int n) {
		until(() -> held(pub, "ImageList").size() == n);
	}

	/** A list the screen holds (what it has uploaded, the comments it loaded). */
	private static List<?> held(Activity screen, String field) {
		try {
			// getDeclaredField looks only at the screen's own class, so the field must be declared
			// there, not inherited; lookup failures are rethrown unchecked.
			Field f = screen.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return (List<?>) f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The camera or crop app writing its picture where the intent asks. */
	private static void photo(Intent intent) throws Exception {
		File out = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// mkdirs creates the folder if it does not exist yet.
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			// An 8 by 8 bitmap at quality 90 makes a small, decodable JPEG.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
	}
}

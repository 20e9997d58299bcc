/*
 * Launches WelcomeActivity under Robolectric and follows where it goes. One test checks that a
 * first launch goes to SplashActivity, that tapping the start button on page 3 of the guide leads
 * to LoginActivity, and that a second launch in the same test goes straight to LoginActivity. The
 * other test checks that with no active network the reload button shows and nothing starts, and
 * that restoring the network and tapping reload hides the button and moves on to SplashActivity.
 */
package com.mirolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.mirolin.activity.LoginActivity;
import com.mirolin.activity.SplashActivity;
import com.mirolin.activity.WelcomeActivity;

import net.xy360.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The launch, first and later, and without network. */
public class StartJobsTest extends JobTest {

	@Test
	public void firstLaunchShowsGuideThenLogin() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(SplashActivity.class, next(welcome));

		Activity splash = follow(welcome);
		((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		splash.findViewById(R.id.btn_start).performClick();
		assertEquals(LoginActivity.class, next(splash));

		// A second launch in the same test expects LoginActivity, so the pass through the guide
		// must have left the state that skips it.
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(LoginActivity.class, next(welcome));
	}

	@Test
	public void noNetworkShowsReloadButton() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be put back before reload is tapped.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network is what the welcome screen treats as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Button reload = welcome.findViewById(R.id.btn);
		assertEquals(View.VISIBLE, reload.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The same three seconds that move a connected launch on start nothing here.
		assertNull(next(welcome));

		shadowOf(cm).setActiveNetworkInfo(network);
		reload.performClick();
		// The button hides at once on the tap, before any looper time passes.
		assertEquals(View.GONE, reload.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(SplashActivity.class, next(welcome));
	}
}

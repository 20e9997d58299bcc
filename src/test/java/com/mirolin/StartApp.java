/*
 * Starts whichever activity the manifest marks as launcher and lets three seconds of main-looper
 * time pass so its delayed work runs. If that screen started another activity, it builds that one
 * instead. It then prints the class name of the screen showing and, by a recursive walk from the
 * decor view, every non-empty text of a shown TextView.
 */
package com.mirolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start: the backend stand-in on loopback and the manifest's launcher run by Robolectric, the
 * app's host here, through the welcome delay; prints the screen then showing and its visible texts.
 */
public class StartApp extends JobTest {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first match, so a manifest with no launcher for this package throws here.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, main).setup().get();
		// Runs the messages due within three seconds of simulated time, which is what lets a timed
		// welcome screen start its successor.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Only one hop is followed; a screen started by the followed screen is not built.
		if (next != null)
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Showing: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}

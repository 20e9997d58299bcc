package com.mirolin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mirolin.utils.SPFTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Shared by the job tests: the backend stand-in on loopback, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected BackendServer server;
	protected Context app;

	@Before
	public void startServer() throws Exception {
		// Port 0 leaves the choice of port to the server; everything after reads the real one back
		// through port().
		server = BackendServer.start(0);
		// HttpURLConnection sends plain http requests through these properties, so the app's
		// requests reach this loopback server. They do not apply to https. The next test's start
		// overwrites them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The seeded user 13800000000, as LoginActivity stores it. */
	protected void loggedIn() {
		SPFTool.putString(app, "client_no", "301");
		SPFTool.putString(app, "telephone", "13800000000");
	}

	/** A form post straight to the backend stand-in, as a test's own setup or another user would send it. */
	protected JSONObject post(String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			// kv holds key, value pairs. An odd count throws and is rethrown below. Only values
			// are URL-encoded, so keys must be plain.
			for (int i = 0; i < kv.length; i += 2)
				body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			// NO_PROXY keeps the test's own posts off the proxy set above, so they go straight to
			// the port.
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection(Proxy.NO_PROXY);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Reading the reply sends the request. A non-2xx status throws here, and the body must
			// be one JSON object.
			return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Waits until no request thread is left (each has then queued its reply on the main looper) and lets the replies
	 * land: for loads whose replies change nothing a test can see, which a late reply would otherwise undo.
	 */
	protected static void answered() {
		until(() -> !requesting());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a request thread is left; one that has ended has queued its reply on the main looper. */
	protected static boolean requesting() {
		// Unnamed threads get "Thread-N" names. An empty stack counts as still in flight, as does
		// any frame inside xutils' HttpUtils; other such threads are ignored.
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getName().startsWith("Thread-")
				&& (t.getValue().length == 0 || Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.lidroid.xutils.HttpUtils"))));
	}

	/** Drags the list down from its top (XListView's pull to refresh). */
	protected static void pull(View list) {
		// Down near the top and up 390 px lower, with no move events between.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Idles the main looper until the condition holds (request threads answer there), at most 15 s. */
	protected static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check lets replies already queued land first, so the condition is
			// checked at least once even past the deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				// The main looper does not advance by itself, so the sleep only gives request
				// threads real time.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void untilToast(String text) {
		// Only the latest toast counts, so a matching toast left from an earlier step passes at
		// once.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The class of the screen the activity started last, or null. */
	protected static Class<?> next(Activity activity) {
		// Peeking leaves the intent queued for follow. An intent without a component gives null.
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : load(intent.getComponent().getClassName());
	}

	/** Opens the screen the activity started last, with its intent, as Android would. */
	protected static Activity follow(Activity activity) {
		// This takes the intent off the queue; it throws if nothing was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(load(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static Class<?> load(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
